/*
 * Runs one of two device probes selected by kind. Kind 0 submits accelerometer and gyroscope
 * SensorReader tasks to the shared executor, waits for both, and packs the results into a
 * ListPair. Each step is held as Ok or Err, so a failure on one sensor does not stop the other.
 * Any other kind returns Err(ClipboardCollector) when network-state permission is missing.
 * Otherwise it returns Ok(true) when any network uses a VPN transport.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.content.ContextCompat
import java.util.concurrent.Future

internal class DeviceProbeTask(private val source: Any, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val state = source as SignalSources
                val reader = state.storageInfo
                val sensorSource = reader.context
                // Any failure while reading the sensors falls back to two empty lists.
                val result = runCatching {
                    // If reader.context is not a SensorManager, this cast throws and runCatching
                    // catches the failure.
                    val sensorManager = sensorSource as SensorManager
                    val accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                    val sensorManager1 = sensorSource as SensorManager
                    val gyro = sensorManager1.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
                    // Both tasks are submitted before either is awaited, so the two sensor reads
                    // can overlap. An exception thrown while submitting is kept as Err.
                    val accelTask = try {
                        Ok(ThreadPools.executor.submit(SensorReader(reader, accel, 0)))
                    } catch (e: Throwable) {
                        Err(e)
                    }
                    val gyroTask = try {
                        Ok(ThreadPools.executor.submit(SensorReader(reader, gyro, 1)))
                    } catch (e: Throwable) {
                        Err(e)
                    }
                    // Future.get() blocks with no timeout until the read finishes. Any exception
                    // it throws becomes Err, and the gyroscope is still awaited afterwards.
                    val accelResult = when (accelTask) {
                        is Ok -> try {
                            Ok((accelTask.value as Future<*>).get())
                        } catch (e: Throwable) {
                            Err(e)
                        }
                        is Err -> accelTask
                    }
                    val gyroResult = when (gyroTask) {
                        is Ok -> try {
                            Ok((gyroTask.value as Future<*>).get())
                        } catch (e: Throwable) {
                            Err(e)
                        }
                        is Err -> gyroTask
                    }
                    // Each sensor result is passed to the helper together with an empty list, and
                    // the helper's output is cast to List.
                    ListPair(
                        com.facebook.yoga.b.f(accelResult, emptyList<Any>()) as List<*>,
                        com.facebook.yoga.b.f(gyroResult, emptyList<Any>()) as List<*>,
                    )
                }
                return com.facebook.yoga.b.f(
                    androidx.camera.video.s.h(result),
                    ListPair(emptyList(), emptyList())
                ) as ListPair
            }
            else -> {
                val listener = source as ListenerAdapter
                val ctx = listener.context
                val perm = "android.permission.ACCESS_NETWORK_STATE"
                // Reading network capabilities requires this permission, so the check comes before
                // any ConnectivityManager call.
                if (ContextCompat.checkSelfPermission(ctx as Context, perm) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    return Err(ClipboardCollector)
                }
                val list = ArrayList<NetworkCapabilities>()
                val cm = listener.connectivityManager as ConnectivityManager
                // A network whose capabilities come back null, for example one that disconnected
                // meanwhile, is skipped.
                for (network in cm.allNetworks.toList()) {
                    val caps = (listener.connectivityManager as ConnectivityManager).getNetworkCapabilities(network)
                    if (caps != null) list.add(caps)
                }
                // True when any known network uses a VPN transport.
                val isEmpty = list.isEmpty()
                var result = false
                if (!isEmpty) {
                    val iterator = list.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            result = true
                            break
                        }
                    }
                }
                // With Wi-Fi plus an active VPN the result is Ok(true). With no networks, or no
                // VPN among them, it is Ok(false).
                return Ok(result)
            }
        }
    }
}
