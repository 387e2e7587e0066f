package com.zalmeza.android.fpjs_pro_internal

import android.location.Location

/** Forwards a value to the location or the text handler of the callback */
internal class ValueCallback2(private val target: LocationCallback, private val method: Int) : (Any) -> Unit {
    override fun invoke(value: Any) {
        // Only method 0 goes to onLocation; any other value must be a String.
        when (method) {
            0 -> target.onLocation(value as Location)
            else -> target.onText(value as String)
        }
    }
}
