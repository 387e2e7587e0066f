/*
 * Creates a new RetryPolicy on every call, passing one shared value twice and then false.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object RetryPolicySupplier : () -> Any? {
    override fun invoke(): Any? {
        val camera = androidx.camera.camera2.internal.compat.workaround.b(2)
        return RetryPolicy(camera, camera, false)
    }
}
