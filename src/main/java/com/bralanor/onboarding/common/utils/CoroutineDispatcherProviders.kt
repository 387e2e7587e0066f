package com.bralanor.onboarding.common.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object CoroutineDispatcherProviders {
    private var ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    private var defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
    private var mainDispatcher: CoroutineDispatcher = Dispatchers.Main
    private var unconfinedDispatcher: CoroutineDispatcher = Dispatchers.Unconfined

    fun getDefaultDispatcher(): CoroutineDispatcher {
        return Dispatchers.Default

    }

    // for network calls
    fun getIoDispatcher(): CoroutineDispatcher {
        return Dispatchers.IO

    }

    // for UI stuff
    fun getMainDispatcher(): CoroutineDispatcher {
        return Dispatchers.Main

    }

    /**
     * Unconfined runs the coroutine in the caller's thread until its first suspension point.
     */
    fun getUnconfinedDispatcher(): CoroutineDispatcher {
        return Dispatchers.Unconfined
    }

    /**
     * Points all four stored dispatchers at the single given one, for example a test dispatcher.
     */
    fun setTestDispatcher(dispatcher: CoroutineDispatcher) {
        ioDispatcher = dispatcher
        defaultDispatcher = dispatcher
        mainDispatcher = dispatcher
        unconfinedDispatcher = dispatcher
    }

}
