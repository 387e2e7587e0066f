/*
 * Builds a callback that, for each LocationHolder, calls a() on the location client and chains e
 * and c with handlers wrapping that holder.
 */
package com.zalmeza.android.fpjs_pro_internal

import androidx.camera.camera2.internal.K0
import androidx.camera.camera2.internal.a0
import com.google.android.gms.location.a

internal typealias LastLocationCallback = (LocationHolder) -> Unit

internal fun LastLocationCallback(locationClient: a): LastLocationCallback =
    { holder: LocationHolder ->
        locationClient
            .a()
            .e(a0(SystemInfoFunction(holder, 2), 5))
            .c(K0(holder, 3))
    }
