/*
 * Kind 0 returns the user manager. Any other kind starts a LocationRequest with a LocationHolder
 * callback and blocks until the holder's latch is released. It then returns the stored location,
 * which may be null.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.os.UserManager

internal class ServiceLookup(private val owner: Any, private val kind: Int) :
    Function1<PauseHandler?, Any?> {
    override fun invoke(allowExpensive: PauseHandler?): Any? {
        if (kind == 0) return (owner as Context).getSystemService(Context.USER_SERVICE) as UserManager

        val context = (owner as PauseHandlerExt).context as Context
        // Reads the location API descriptor before the client is created.
        com.google.android.gms.location.c.a
        val locationRequest =
            LocationRequest(com.google.android.gms.location.a(context), 1)
        val locationCallback = LocationHolder()
        locationRequest.invoke(
            locationCallback
        )
        // await has no timeout, so this blocks until the callback counts down or the thread is
        // interrupted.
        locationCallback.readyLatch.await()
        check(locationCallback.readyLatch.count == 0L)
        return locationCallback.lastLocation
    }
}
