package com.bralanor.onboarding.common.utils

import kotlinx.coroutines.CoroutineScope

object CoroutineScopeProviders {
    /**
     * Each call builds a new scope with its own Job, so cancelling one scope never cancels
     * another.
     */
    fun getDefaultScope() =
        CoroutineScope(CoroutineDispatcherProviders.getDefaultDispatcher())

    fun getIoScope() =
            CoroutineScope(CoroutineDispatcherProviders.getIoDispatcher())

    fun getMainScope() =
            CoroutineScope(CoroutineDispatcherProviders.getMainDispatcher())

    fun getUnDefinedScope() =
            CoroutineScope(CoroutineDispatcherProviders.getUnconfinedDispatcher())

}
