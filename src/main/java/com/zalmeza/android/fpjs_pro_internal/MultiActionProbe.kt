/*
 * Kind 0 reports whether the active network has a VPN transport, as Ok(Boolean) or a Failure. Any
 * other kind inflates payload and returns the bytes.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import java.io.ByteArrayInputStream
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream

internal class MultiActionProbe(val payload: Any, val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val preM = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                val holder = payload as ServiceAdapter
                val missingPermission = androidx.core.content.b_2.a(
                    holder.source as Context,
                    Manifest.permission.ACCESS_NETWORK_STATE
                ) != PackageManager.PERMISSION_GRANTED

                // The order matters. Without the permission, pre-M gives AppProbe and later
                // versions give MissingPermissionError. With the permission, pre-M gives
                // EmptyDeviceResult. Only API 23 and above with the permission query the network,
                // since activeNetwork needs API 23.
                when {
                    missingPermission && preM -> Failure(AppProbe)
                    missingPermission -> Failure(MissingPermissionError)
                    preM -> Failure(EmptyDeviceResult)
                    else -> {
                        val connectivityManager = holder.key as ConnectivityManager
                        // With no active network or no capabilities, the !! throws out of invoke
                        // instead of returning a Failure.
                        val activeNetwork = connectivityManager.activeNetwork!!
                        val networkCapabilities =
                            (holder.key as ConnectivityManager).getNetworkCapabilities(activeNetwork)!!
                        Ok(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
                    }
                }
            }

            else -> {
                // Inflater(true) expects raw deflate data with no zlib header or checksum, and
                // malformed input throws from readBytes. use closes the stream afterwards.
                InflaterInputStream(
                    ByteArrayInputStream(payload as ByteArray), Inflater(true)
                ).use { it.readBytes() }
            }
        }
    }
}
