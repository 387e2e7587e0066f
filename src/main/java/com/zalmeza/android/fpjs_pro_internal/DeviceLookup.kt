/*
 * Acts as a no-argument function whose result depends on the type chosen at construction. A
 * nonzero type reads the phone type from a TelephonyManager held by a SplitInstallHandler and
 * returns the matching singleton, while zero produces a DeviceInfo from a
 * FingerprintSignalCollector's event dispatcher.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.telephony.TelephonyManager
import androidx.camera.video.s

/** Looks up the device info with a timeout, or maps the phone type to its result object. */
internal class DeviceLookup(val source: Any, private val type: Int) :
    () -> Any {
    override fun invoke(): Any {
        // Any nonzero type takes this branch, not just 1, so source must then be a
        // SplitInstallHandler whose target is a TelephonyManager, or the casts throw
        // ClassCastException.
        if (type != 0) {
            val phoneType = ((source as SplitInstallHandler).target as TelephonyManager).phoneType
            // A phone type outside the four listed constants throws a bare Exception instead of
            // returning a value.
            val result = when (phoneType) {
                TelephonyManager.PHONE_TYPE_GSM -> AudioProbe2.instance

                TelephonyManager.PHONE_TYPE_CDMA -> HardwareProbe.instance

                TelephonyManager.PHONE_TYPE_NONE -> EmptyResult.instance

                TelephonyManager.PHONE_TYPE_SIP -> PhoneTypeSip.instance

                else -> throw Exception()
            }
            return result
        }
        // With type 0, 1000 and a LookupAction built with type 2 go to s.e, and an all-null
        // DeviceInfo is passed to s.k alongside that result.
        return s.k(
            s.e(1000, LookupAction((source as FingerprintSignalCollector).eventDispatcher, 2)),
            DeviceInfo(null, null, null),
        ) as DeviceInfo
    }
}
