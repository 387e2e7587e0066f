/*
 * Builds PlaceholderViewModel for ViewModelProvider, wiring a new PlaceholderRepository over a
 * PlaceholderDataSource that uses the shared default scope and dispatcher, plus
 * OnboardingConfigHelper.
 */
package com.bralanor.onboarding.placeholder.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bralanor.onboarding.common.OnboardingConfigHelper
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.placeholder.data.PlaceholderDataSource
import com.bralanor.onboarding.placeholder.data.PlaceholderRepository

class PlaceholderViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes such as ViewModel itself; any unrelated class
        // falls through to the exception.
        if (modelClass.isAssignableFrom(PlaceholderViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                val repository  = PlaceholderRepository(PlaceholderDataSource(
                CoroutineScopeProviders.defaultScope, CoroutineDispatcherProviders.defaultDispatcher), OnboardingConfigHelper
                )


                // Each create call builds a fresh repository and data source, and the ViewModel
                // gets the same default dispatcher as the data source.
                return (PlaceholderViewModel(repository, CoroutineDispatcherProviders.defaultDispatcher )) as T

        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
