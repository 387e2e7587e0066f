/*
 * Kind 0 collects IdsInfo from the customerIdHolder through a CollectorTask in mode 3. The result
 * is passed through helpers together with an all-null IdsInfo and cast back to IdsInfo. Any other
 * kind reads the global auto_time_zone setting, and that read throws SettingNotFoundException when
 * the setting is absent.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.ContentResolver
import android.provider.Settings

internal class SettingsReader(private val source: Any, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val service = (source as SignalSources).customerIdHolder
                return com.facebook.yoga.b.f(
                    androidx.camera.video.s.e(0L, CollectorTask(service, 3), 7),
                    IdsInfo(null, null, null)
                ) as IdsInfo
            }
            else -> {
                val resolver = (source as com.facebook.share.c).a as ContentResolver
                return Settings.Global.getInt(resolver, "auto_time_zone")
            }
        }
    }
}
