package util

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import lorrelio.ObjectFactory

typealias SdkConfig = jmbjl.SdkConfig

/**
 * Null-safe boolean check: only a true value counts.
 */
object BooleanUtils {
    fun isTrue(value: Boolean?): Boolean = value == true
}

fun ObjectFactory.queryActivities(intent: Intent): List<ResolveInfo>? =
    ObjectFactory.context.packageManager.queryIntentActivities(intent, 0)

/**
 * 0 when the package is not installed.
 */
fun ObjectFactory.getVersionCode(packageName: String): Long = try {
    ObjectFactory.context.packageManager.getPackageInfo(packageName, 0).longVersionCode
} catch (e: PackageManager.NameNotFoundException) {
    0L
}

/**
 * The payment app the merchant service lives in; a set value wins over the release package.
 */
fun ObjectFactory.getPhonePePackage(): String =
    ObjectFactory.getProperty("com.valdano.android.sdk.TargetPackage") as String? ?: "com.valdano.app"
