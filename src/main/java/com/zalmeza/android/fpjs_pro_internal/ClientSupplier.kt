/*
 * Returns whatever ClientRegistry.obtain gives on each call, possibly null.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object ClientSupplier : Function0<Any?> {
    override fun invoke(): Any? = ClientRegistry.obtain()
}
