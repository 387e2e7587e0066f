/*
 * Reads the global auto_time_zone setting as an Int, through the ContentResolver held in
 * context.a, each time it is invoked.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.ContentResolver
import android.provider.Settings

class AutoTimeZoneProvider(private val context: com.facebook.react.common.d) : kotlin.jvm.functions.Function0<Int> {
    override fun invoke(): Int {
        val resolver = context.a as ContentResolver?
        return Settings.Global.getInt(resolver!!, "auto_time_zone")
    }
}
