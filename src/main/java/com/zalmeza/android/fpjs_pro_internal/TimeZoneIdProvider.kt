/*
 * Returns the default time zone's ID, such as Europe/Paris; the argument is ignored.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.util.TimeZone

internal object TimeZoneIdProvider : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = TimeZone.getDefault().id
}
