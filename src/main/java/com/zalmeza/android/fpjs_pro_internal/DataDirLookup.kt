/*
 * Looks up the given package's application info through the held PackageManager and returns its
 * data directory, ignoring the input. An unknown package makes getApplicationInfo throw
 * NameNotFoundException.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.pm.PackageManager

internal class DataDirLookup(
    private val packageManagerHolder: PackageManagerHolder,
    private val packageName: String
) : (SignalInput) -> DataDirectory {

    override fun invoke(input: SignalInput): DataDirectory {
        val info =
            packageManagerHolder.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        return DataDirectory(info.dataDir)
    }
}
