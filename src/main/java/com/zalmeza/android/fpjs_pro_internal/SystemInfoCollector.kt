/*
 * Gathers one signal chosen by kind and ignores its input. Kind 0 lists granted location
 * permissions, kind 1 returns whatever the held function returns, and any other kind summarises
 * the device's user profiles from a UserManager. Profile flags that need a newer API level are
 * null on older devices.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.os.Build
import android.os.UserManager

internal class SystemInfoCollector(
    private val holder: Any,
    private val kind: Int
) : (SignalInput) -> Any? {

    override fun invoke(args: SignalInput): Any? {
        return when (kind) {
            // Location permissions currently granted to the app
            0 -> {
                val permissions = holder as ContextHolder
                buildList<Any> {
                    // Fine and coarse access are checked separately, with 0 taken as granted, so
                    // the list holds zero, one or both markers.
                    if (androidx.core.content.b_2.a(
                            permissions.context as Context,
                            "android.permission.ACCESS_FINE_LOCATION"
                        ) == 0
                    ) {
                        add(FineLocationPermission)
                    }
                    if (androidx.core.content.b_2.a(
                            permissions.context as Context,
                            "android.permission.ACCESS_COARSE_LOCATION"
                        ) == 0
                    ) {
                        add(CoarseLocationPermission)
                    }
                }
            }
            1 -> {
                (holder as Function0<*>).invoke()
            }
            else -> {
                val users = holder as com.facebook.react.uimanager.events.l
                val profileCount = (users.a as UserManager).userProfiles.size
                val sdk = Build.VERSION.SDK_INT
                // isManagedProfile is read only on API 30 and up, and isSystemUser on 23 and up;
                // on API 28 the managed flag is null while the system-user flag is real.
                val managedProfile = if (sdk >= 30) (users.a as UserManager).isManagedProfile else null
                val systemUser = if (sdk >= 23) (users.a as UserManager).isSystemUser else null
                UserProfilesInfo(profileCount, managedProfile, systemUser)
            }
        }
    }
}
