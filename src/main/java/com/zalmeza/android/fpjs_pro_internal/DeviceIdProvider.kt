/*
 * Returns one device property as a string, chosen by kind. Kind 0 gives the secure Android ID.
 * Kind 1 gives the OpenGL ES version from the activity manager. Kind 2 gives the battery capacity,
 * read by reflection on an internal power profile class. Any other kind gives a SHA-256 digest of
 * the media DRM device unique ID. Each branch casts source to the holder type it expects, so a
 * kind that does not match the source throws ClassCastException.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ContentResolver
import android.content.Context
import android.media.MediaDrm
import android.os.Build
import android.provider.Settings
import java.lang.reflect.Constructor
import java.security.MessageDigest
import java.util.UUID

/** Reads device property values from different Android system sources. */
internal class DeviceIdProvider(private val source: Any, private val kind: Int) :
    Function0<String> {
    /**
     * The lint check is suppressed because branches read the Android ID and the DRM unique ID.
     */
    @SuppressLint("HardwareIds")
    override fun invoke(): String {
        when (kind) {
            0 -> {

                return Settings.Secure.getString(
                    (source as androidx.webkit.internal.f).a_4 as ContentResolver,
                    Settings.Secure.ANDROID_ID
                )
            }

            1 -> {
                return ((source as ActivityHolder).activityManager as ActivityManager).deviceConfigurationInfo.glEsVersion
            }

            2 -> {
                // The class is reached by reflection, so if the class or its constructor is
                // missing this throws instead of returning a default.
                val constructor: Constructor<*> =
                    Class.forName("com.android.internal.os.PowerProfile")
                        .getConstructor(Context::class.java)
                val powerProfile = constructor.newInstance(
                    (source as androidx.constraintlayout.core.motion.utils.d).a_4 as Context
                )
                // getBatteryCapacity yields a Double, so the text reads like "4000.0".
                return (Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getBatteryCapacity").invoke(
                        powerProfile
                    ) as Double).toString()
            }

            else -> {
                // The constructor throws if the device does not support this DRM scheme.
                val mediaDrm =
                    MediaDrm(UUID(-1301668207276963122, -6645017420763422227))
                // The finally block releases the MediaDrm even when reading the property throws.
                val id = try {
                    mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
                } finally {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        mediaDrm.release()
                    } else {
                        mediaDrm.release()
                    }
                }
                // Hashing gives a fixed 32-byte value whatever the raw ID length; each byte is
                // formatted by ByteFormatter and joined with no separator.
                return MessageDigest.getInstance("SHA-256")
                    .apply { update(id) }
                    .digest()
                    .joinToString("") { ByteFormatter.invoke(it) }
            }
        }
    }
}
