/*
 * Looks up the activity system service from the held Context and casts it to a nullable
 * ActivityManager. Both branches of kind run the same lookup, so kind never changes the result.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.app.ActivityManager
import android.content.Context

internal class ActivityManagerProvider(private val context: Context, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            0 -> context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            else -> context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        }
}
