/*
 * Does one of three jobs picked by mode: stamping a DeviceInfoSnapshot's start time, inflating a
 * byte array, or reading battery health from the last battery broadcast. The input is cast to the
 * type each mode expects, so a mismatched input throws ClassCastException.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.camera.video.s
import java.io.ByteArrayInputStream
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream

internal class DeviceStateSupplier(private val input: Any?, private val mode: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (mode) {
            // Mode 0 sets startTimestamp from s.j() and returns Unit. ResultReporter uses the same
            // call to set maxSize.
            0 -> {
                (input as DeviceInfoSnapshot).startTimestamp = s.j()
                Unit
            }
            1 -> {
                // The true argument makes the Inflater expect raw DEFLATE data, with no zlib
                // header or checksum.
                val inflater = Inflater(true)
                try {
                    InflaterInputStream(ByteArrayInputStream(input as ByteArray), inflater).use {
                        it.readBytes()
                    }
                } finally {
                    // An Inflater passed in by the caller is not ended when the stream closes, so
                    // end() here frees its native memory, even after a failure.
                    inflater.end()
                }
            }

            else ->
                ((input as androidx.constraintlayout.core.motion.utils.d).a as Context)
                    .registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))!!
                    .getIntExtra(BatteryManager.EXTRA_HEALTH, -1)
                    .takeIf { health -> health != -1 }
                    ?.let {
                        // Registering a null receiver just returns the sticky battery intent. If
                        // there is no such intent, the !! throws. A missing health extra gives "",
                        // and any unlisted code maps to "unknown".
                        when (it) {
                            BatteryManager.BATTERY_HEALTH_COLD -> "cold"
                            BatteryManager.BATTERY_HEALTH_DEAD -> "dead"
                            BatteryManager.BATTERY_HEALTH_GOOD -> "good"
                            BatteryManager.BATTERY_HEALTH_OVERHEAT -> "overheat"
                            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "over voltage"
                            BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> "unspecified failure"
                            else -> "unknown"
                        }
                    } ?: ""
        }
    }
}
