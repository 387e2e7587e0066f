/*
 * Returns the total bytes of the filesystem behind the locator's StatFs, read on each call.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.StatFs

internal class TotalStorageSupplier(private val source: StorageLocator) : () -> Any? {
    override fun invoke(): Any? = (source.source as StatFs).getTotalBytes()
}
