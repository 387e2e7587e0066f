/*
 * Returns the content resolver for kind 0 and the sensor manager for any other kind; the sensor
 * manager is null if that service is unavailable.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.hardware.SensorManager

internal class SystemServiceProvider(private val context: Context, private val kind: Int) :
    () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> context.contentResolver
            else -> context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        }
    }
}
