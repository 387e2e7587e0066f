/*
 * Requests the contacts permission status from the repository and routes success and failure to
 * their handlers, both of which then move on to the location-permission check.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.onboarding.common.response.doOnFailure
import com.bralanor.onboarding.common.response.doOnSuccess

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect

internal class CheckPermission(val viewModel: SplashViewModel, val payload: String): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutine: CoroutineScope) {
        viewModel.splashRepository.getContactsPermissionStatus(
            payload = payload,
            permissionName = "CONTACTS"
        ).doOnSuccess(CheckPermissionSuccess(viewModel))
            .doOnFailure(CheckPermissionFailure(viewModel))
            .collect()
    }

}
