/*
 * Forwards a user name to the view model's login flow.
 */
package com.bralanor.onboarding.login.ui

internal suspend fun LoginViewModel.emitLoginUserName(userName: String) {
    mLoginViaFlow.emit(userName)
}
