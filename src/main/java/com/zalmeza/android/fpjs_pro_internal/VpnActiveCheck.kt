/*
 * Reports as a Success boolean whether any current network uses VPN transport, once the
 * ACCESS_NETWORK_STATE permission is granted. Without that permission no network is queried, and
 * the result is a Failure carrying AccessibilityProbe.instance.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** VPN Active Check */
internal class VpnActiveCheck(private val holder: ServiceAdapter) : () -> Any {
    override fun invoke(): Any {
        // The check comes first because ConnectivityManager throws SecurityException when network
        // state is read without this permission.
        return if (androidx.core.content.b_2.a(
                holder.source as Context,
                "android.permission.ACCESS_NETWORK_STATE",
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Failure<Exception>(AccessibilityProbe.instance)
        } else {
            @Suppress("DEPRECATION")
            Success(
                (holder.key as ConnectivityManager).allNetworks
                    .toList()
                    .mapNotNull {
                        @Suppress("DEPRECATION")
                        (holder.key as ConnectivityManager).getNetworkCapabilities(it)
                    }
                    .any {
                        it.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    },
            )
        }
    }
}
