/*
 * Holds one contact-permission ApiResponse. When invoked in a coroutine, it logs the response and
 * emits it into SplashDataSource's _contactPermissionResponseFlow.
 */
package com.bralanor.onboarding.splash.data

import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.response.ApiResponse

internal class ContactPermissionDataFlowEmitter(private val status: ApiResponse<String>,private val splashDataSource: SplashDataSource) {
    suspend operator fun invoke() {
        Logger.d("SplashDataSource","emitWithContactPermissionDataFlow::coroutineScope:: $status")
        splashDataSource._contactPermissionResponseFlow.emit(status)
    }
}
