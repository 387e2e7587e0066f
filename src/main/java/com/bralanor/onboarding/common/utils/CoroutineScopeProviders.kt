/*
 * Builds a new CoroutineScope on each call, reading the current dispatcher from
 * CoroutineDispatcherProviders, so a test dispatcher set beforehand takes effect.
 */
package com.bralanor.onboarding.common.utils

import kotlinx.coroutines.CoroutineScope

object CoroutineScopeProviders {
    /**
     * A getter, so each read creates another scope.
     */
    val defaultScope
        get() = CoroutineScope(CoroutineDispatcherProviders.defaultDispatcher)

    fun getIoScope() =
            CoroutineScope(CoroutineDispatcherProviders.ioDispatcher)

    fun getMainScope() =
            CoroutineScope(CoroutineDispatcherProviders.mainDispatcher)

    fun getUnDefinedScope() =
            CoroutineScope(CoroutineDispatcherProviders.unconfinedDispatcher)

}
