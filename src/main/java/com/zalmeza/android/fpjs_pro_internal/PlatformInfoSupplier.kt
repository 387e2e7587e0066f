/*
 * Returns PlatformInfoText.get() each time the supplier is invoked.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object PlatformInfoSupplier : () -> Any? {
    override fun invoke(): Any? = PlatformInfoText.get()
}
