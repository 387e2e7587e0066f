/*
 * Returns a service from the held Context, chosen by kind and ignoring the registry argument: 0
 * gives the package manager, and any other value gives the telephony manager.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.telephony.TelephonyManager

internal class ContextServiceProvider(val context: Context, val kind: Int) : Function1<SensorRegistry, Any?> {
    override fun invoke(registry: SensorRegistry): Any? {
        return when (kind) {
            0 -> {
        context.packageManager
    }
            else -> {
        // The safe cast gives null, not an exception, when the service is missing or has another
        // type.
        context.getSystemService(
            Context.TELEPHONY_SERVICE
        ) as? TelephonyManager
    }
        }
    }
}
