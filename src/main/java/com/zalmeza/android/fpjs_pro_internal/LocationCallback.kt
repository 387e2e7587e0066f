package com.zalmeza.android.fpjs_pro_internal

import android.location.Location

/** Receives a location, or a text in its place. */
internal interface LocationCallback {
    fun onLocation(location: Location)

    fun onText(text: String)
}
