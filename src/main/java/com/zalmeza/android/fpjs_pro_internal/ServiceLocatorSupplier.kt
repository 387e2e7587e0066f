/*
 * Returns ServiceLocatorText.get() each time the supplier is invoked.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object ServiceLocatorSupplier : () -> Any? {
    override fun invoke(): Any? = ServiceLocatorText.get()
}
