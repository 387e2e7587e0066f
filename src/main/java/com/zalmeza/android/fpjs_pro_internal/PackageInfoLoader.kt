/*
 * Maps each AppPackage, in order, to the PackageInfo that the PackageManager in contextHolder.b
 * gives for its name with permissions requested. The resulting list has the same length as the
 * input.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.camera.video.s
import com.zalmeza.android.fingerprint.info_providers.AppPackage

/** Loads the PackageInfo with permissions of each package, null where it can't be loaded */
internal class PackageInfoLoader(
    private val packageNames: List<AppPackage>,
    private val contextHolder: com.facebook.react.g,
) : () -> Any {
    override fun invoke(): Any {
        // runCatching turns a NameNotFoundException or any other throwable into a failed Result,
        // so one missing package doesn't stop the map; null is the value passed to s.k alongside.
        return packageNames.map { packageName ->
            s.k(
                s.g(
                    runCatching {
                        (contextHolder.b as PackageManager).getPackageInfo(
                            packageName.name,
                            PackageManager.GET_PERMISSIONS,
                        )
                    },
                ),
                null,
            ) as PackageInfo?
        }
    }
}
