/*
 * Returns one Context-derived object chosen by kind and ignores its input: 0 gives the sensor
 * manager, 1 the content resolver, and any other kind the package name.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.hardware.SensorManager

internal class ContextLookup(
    private val context: Context,
    private val kind: Int
) : (SignalInput) -> Any {

    override fun invoke(input: SignalInput): Any {
        return when (kind) {
            0 -> context.getSystemService("sensor") as SensorManager
            1 -> context.contentResolver
            else -> context.applicationInfo.packageName
        }
    }
}
