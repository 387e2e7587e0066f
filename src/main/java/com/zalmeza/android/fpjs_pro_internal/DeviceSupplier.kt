/*
 * Returns whatever DeviceSource.current gives on each call, possibly null.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object DeviceSupplier : Function0<Any?> {
    override fun invoke(): Any? = DeviceSource.current()
}
