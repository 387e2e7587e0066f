/*
 * Stores each emitted login-via string on the activity, without switching dispatcher.
 */
package com.bralanor.onboarding.login.ui

import kotlinx.coroutines.flow.FlowCollector

internal class LoginViaCollector(private val activity: LoginActivity) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        activity.loginVia = value
    }
}
