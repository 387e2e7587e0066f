/*
 * Turns a device info object into a two-entry map, with field b under the primary key and field a
 * under the secondary key.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object DeviceInfoMapper :
    (com.zalmeza.android.fingerprint.info_providers.t) -> Map<String, Any?> {
    override fun invoke(deviceInfo: com.zalmeza.android.fingerprint.info_providers.t): Map<String, Any?> {
        return mapOf(
            PrimaryEntryKey.text.get() to deviceInfo.b,
            SecondaryEntryKey.text.get() to deviceInfo.a
        )
    }
}
