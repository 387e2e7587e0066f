/*
 * Holds the coroutine dispatchers the app reads, starting as the standard Dispatchers; only
 * setTestDispatcher can change them, replacing all four together.
 */
package com.bralanor.onboarding.common.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object CoroutineDispatcherProviders {
    var ioDispatcher: CoroutineDispatcher = Dispatchers.IO
        private set
    var defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
        private set
    var mainDispatcher: CoroutineDispatcher = Dispatchers.Main
        private set
    var unconfinedDispatcher: CoroutineDispatcher = Dispatchers.Unconfined
        private set

    /**
     * Sets every field to one dispatcher, so scopes built afterwards all run on it.
     */
    fun setTestDispatcher(dispatcher: CoroutineDispatcher) {
        ioDispatcher = dispatcher
        defaultDispatcher = dispatcher
        mainDispatcher = dispatcher
        unconfinedDispatcher = dispatcher
    }

}
