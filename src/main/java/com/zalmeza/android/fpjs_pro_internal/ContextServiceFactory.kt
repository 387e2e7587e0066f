/*
 * Returns a Geocoder fixed to the US locale for kind 0. Any other kind returns the app-ops system
 * service, or null if it is not an AppOpsManager. The scope argument is ignored.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.app.AppOpsManager
import android.content.Context
import android.location.Geocoder
import java.util.Locale

internal class ContextServiceFactory(val context: Context, val kind: Int) : (CollectScope) -> Any? {
    override fun invoke(p1: CollectScope): Any? {
        return when (kind) {
            0 -> Geocoder(context, Locale.US)
            else -> context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
        }
    }
}
