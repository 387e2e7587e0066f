/*
 * Singleton zero-argument function object, passable anywhere a () -> Unit callback is expected.
 */
package com.bralanor.coregame.common.deeplink.util

object RemoveCurrentToast: () -> Unit{
    override fun invoke() {
        // No-op callback.
    }
}
