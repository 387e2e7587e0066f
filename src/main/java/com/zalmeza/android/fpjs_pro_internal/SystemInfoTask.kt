/*
 * Runs one of three probes chosen by kind, casting source to the type that probe needs. Kind 0
 * samples the accelerometer and gyroscope on the shared probe executor and returns both as
 * SensorsRawData. Kind 1 returns the network country ISO, and any other kind reads a global
 * setting whose name TelephonyProbe supplies.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.hardware.Sensor
import android.provider.Settings
import android.telephony.TelephonyManager

internal class SystemInfoTask(private val source: Any, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val provider = source as FingerprintSignalCollector
                val sensors = provider.sensors
                val mgr = sensors.sensorManager
                // Any failure here, such as a null sensor manager, ends as SensorsRawData with two
                // empty lists instead of an exception.
                val result = runCatching {
        val accelerometer = mgr!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val gyroscope = mgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE)

        // Both sensors are sampled in parallel on the probe executor
        val accelerometerResult = runCatching {
            ProbeExecutor.executor.submit(SensorSampleCallable(sensors, accelerometer))
        }
        val gyroscopeResult = runCatching {
            ProbeExecutor.executor.submit(SensorCallable(sensors, gyroscope, 0))
        }

        // get() blocks until the sampling task ends; a failed submit or task empties only that
        // sensor's list, so one list can hold data while the other is empty.
        val accelerometerData = accelerometerResult.mapCatching { sensorData ->
            sensorData.get()
        }.getOrElse { listOf() }

        val gyroscopeData = gyroscopeResult.mapCatching { sensorData ->
            sensorData.get()
        }.getOrElse { listOf() }

        SensorsRawData(accelerometerData, gyroscopeData)
    }
                result.getOrElse { SensorsRawData(emptyList(), emptyList()) }
            }
            1 -> {
                val provider = source as SplitInstallHandler
                val telephony = provider.target as TelephonyManager
                // Unlike kind 0, this branch and the next catch nothing, so a null from !! or a
                // failed cast reaches the caller as an exception.
                telephony.networkCountryIso!!
            }
            else -> {
                val probe = source as ContentResolverProbe
                // getString returns null when the setting is absent, and the !! then throws.
                Settings.Global.getString(probe.contentResolver!!, TelephonyProbe.instance.value())!!
            }
        }
    }
}
