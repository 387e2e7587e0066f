/*
 * Lists each network interface as a pair of its name and up state. An interface whose name or isUp
 * lookup throws is dropped, so the result can be shorter than the interface list.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.net.NetworkInterface
import java.util.Collections

internal class NetworkInterfaceLister : () -> Any? {
    override fun invoke(): Any? {
        return Collections.list(NetworkInterface.getNetworkInterfaces())
            .toMutableList()
            .mapNotNull {
                val result: ProbeState = try {
                    Ok(StringFlagPair(it.name, it.isUp))
                } catch (e: Throwable) {
                    Failure<StringFlagPair>(e)
                }
                (result as? Ok)?.value as StringFlagPair?
            }
    }
}
