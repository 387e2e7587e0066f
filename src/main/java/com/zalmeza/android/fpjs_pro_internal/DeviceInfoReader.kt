/*
 * Reads one device value selected by kind. Kind 0 returns the Context's PackageManager; any other
 * kind reports whether a Location is mocked. Before Android 12 it uses isFromMockProvider, and
 * from then on isMock. The argument is ignored.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.location.Location
import android.os.Build

internal class DeviceInfoReader(private val source: Any, private val kind: Int) : (Any?) -> Any {
    override fun invoke(unused: Any?): Any {
        when (kind) {
            0 -> {
                val context = source as Context
                return context.packageManager
            }
            else -> {
                val location = source as Location
                return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    location.isFromMockProvider
                } else {
                    location.isMock
                }
            }
        }
    }
}
