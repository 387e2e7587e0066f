/*
 * Feeds every string from moduleResponseFlow, unchanged and one at a time, into
 * LoginDataSource.processKrakenResponse.
 */
package com.bralanor.onboarding.login.data

import kotlinx.coroutines.flow.FlowCollector

internal class LoginDataSourceFlowCollector(
    private val dataSource: LoginDataSource
) : FlowCollector<String> {
    override suspend fun emit(response: String) {
        dataSource.processKrakenResponse(response)
    }
}
