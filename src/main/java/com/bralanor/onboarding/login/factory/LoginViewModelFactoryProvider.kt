/*
 * Builds LoginViewModel for ViewModelProvider: each create call wires a new LoginRepository over a
 * LoginDataSource that uses the shared default coroutine scope and dispatcher, with
 * OnboardingConfigHelper as its config source.
 */
package com.bralanor.onboarding.login.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bralanor.onboarding.common.OnboardingConfigHelper
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.login.data.LoginDataSource
import com.bralanor.onboarding.login.data.LoginRepository
import com.bralanor.onboarding.login.ui.LoginViewModel

class LoginViewModelFactoryProvider : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype of LoginViewModel, such as ViewModel itself;
        // any other requested class ends in the exception below.
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            val repository = LoginRepository(
                LoginDataSource(CoroutineScopeProviders.defaultScope, CoroutineDispatcherProviders.defaultDispatcher),
                OnboardingConfigHelper
            )
            @Suppress("UNCHECKED_CAST")
            return LoginViewModel(repository, CoroutineDispatcherProviders.defaultDispatcher) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
