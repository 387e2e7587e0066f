/*
 * Returns the default time zone's ID, for example "Europe/Berlin", ignoring the input.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.util.TimeZone

internal object TimeZoneIdLookup : (SignalInput) -> String {
    override fun invoke(input: SignalInput): String {
        return TimeZone.getDefault().id
    }
}
