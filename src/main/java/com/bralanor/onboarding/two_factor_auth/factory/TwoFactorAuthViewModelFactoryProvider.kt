/*
 * Builds TwoFactorViewModel for ViewModelProvider: each create call makes a new
 * TwoFactorRepository over a TwoFactorDataSource sharing the default coroutine scope and
 * dispatcher, with OnboardingConfigHelper as its config source.
 */
package com.bralanor.onboarding.two_factor_auth.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bralanor.onboarding.common.OnboardingConfigHelper
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.two_factor_auth.data.TwoFactorDataSource
import com.bralanor.onboarding.two_factor_auth.data.TwoFactorRepository
import com.bralanor.onboarding.two_factor_auth.ui.TwoFactorViewModel

internal class TwoFactorAuthViewModelFactoryProvider : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TwoFactorViewModel::class.java)) {
            val repository = TwoFactorRepository(
                TwoFactorDataSource(CoroutineScopeProviders.defaultScope, CoroutineDispatcherProviders.defaultDispatcher),
                OnboardingConfigHelper
            )
            // Erasure keeps this cast from being checked at runtime; it holds because modelClass
            // passed the assignability check above.
            @Suppress("UNCHECKED_CAST")
            return TwoFactorViewModel(repository, CoroutineDispatcherProviders.defaultDispatcher) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
