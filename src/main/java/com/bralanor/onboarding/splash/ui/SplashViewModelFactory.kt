/*
 * Builds a SplashViewModel by hand: a SplashDataSource on the shared default coroutine scope and
 * dispatcher goes into a SplashRepository with OnboardingConfigHelper, and that repository plus
 * the same default dispatcher go into the view model.
 */
package com.bralanor.onboarding.splash.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bralanor.onboarding.common.OnboardingConfigHelper
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.splash.data.SplashDataSource
import com.bralanor.onboarding.splash.data.SplashRepository

class SplashViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes when modelClass is SplashViewModel or one of its supertypes, such as
        // ViewModel, so the unchecked cast to T holds.
        if (modelClass.isAssignableFrom(SplashViewModel::class.java)) {
            return SplashViewModel(
                splashRepository = SplashRepository(
                    splashDataSource = SplashDataSource(
                        coroutineScope = CoroutineScopeProviders.defaultScope,
                        coroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
                    ),
                    onboardingConfigHelper = OnboardingConfigHelper
                ),
                coroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
            ) as T
        }
        // Any other requested class, such as an unrelated ViewModel subclass, fails here instead
        // of returning a wrong type.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
