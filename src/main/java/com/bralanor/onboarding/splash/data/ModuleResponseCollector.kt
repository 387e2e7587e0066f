/*
 * A string FlowCollector that logs each module response and passes it to
 * SplashDataSource.checkResponseAndEmitData.
 */
package com.bralanor.onboarding.splash.data

import com.bralanor.coregame.common.utility.log.Logger
import kotlinx.coroutines.flow.FlowCollector

internal class ModuleResponseCollector(private val splashDataSource: SplashDataSource) :
    FlowCollector<String> {
    override suspend fun emit(value: String) {
        Logger.d("SplashDataSource","getModuleResponseFlow:: $value")
        // This runs inline, so upstream waits for this call to return before sending its next
        // value.
        splashDataSource.checkResponseAndEmitData(value)

    }
}
