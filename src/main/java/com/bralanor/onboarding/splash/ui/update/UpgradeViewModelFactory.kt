/*
 * Builds UpgradeDialogViewModel with its whole dependency chain by hand: a data source on the
 * default scope and dispatcher, a repository over it and OnboardingConfigHelper, and the view
 * model itself on that same default dispatcher.
 */
package com.bralanor.onboarding.splash.ui.update

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bralanor.onboarding.common.OnboardingConfigHelper
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.splash.data.update.UpgradeDataSource
import com.bralanor.onboarding.splash.data.update.UpgradeRepository

class UpgradeViewModelFactory() : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(UpgradeDialogViewModel::class.java)) {
            val dispatcherProvider = CoroutineDispatcherProviders
            return UpgradeDialogViewModel(
                UpgradeRepository(
                    UpgradeDataSource(
                        CoroutineScopeProviders.defaultScope,
                        dispatcherProvider.defaultDispatcher
                    ),
                    OnboardingConfigHelper
                ), dispatcherProvider.defaultDispatcher
            ) as T
        }
        // Any class not assignable from UpgradeDialogViewModel is rejected, so this factory serves
        // only that view model.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
