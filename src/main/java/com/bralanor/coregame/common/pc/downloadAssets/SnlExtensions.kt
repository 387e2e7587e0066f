package com.bralanor.coregame.common.pc.downloadAssets

import android.content.pm.PackageManager
import android.graphics.Insets
import android.graphics.Point
import android.os.Build
import android.view.WindowInsets
import android.view.WindowManager

/**
 * This method checks whether any app in the given package name list is installed.
 * @param packageNames List<String>
 */
fun checkAppIsInstalledOrNot(packageManager: PackageManager, packageNames: List<String>): Boolean {
    val packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
    val list = packages.map { it.packageName }

    return list.containsAny(packageNames)
}

/**
 * extension method to check whether this collection contains any of the given elements.
 * @param elements Collection<T>
 */
fun <T> Collection<T>.containsAny(elements: Collection<T>): Boolean {
    // An existing Set is used as is. Otherwise one conversion makes each lookup constant time.
    val other = elements as? Set<T> ?: elements.toSet()
    // Returns false when either collection is empty.
    return this.any(other::contains)
}

/**
 * This method will provide screen dimensions based on sdk version.
 */
@Suppress("DEPRECATION")
fun WindowManager.getScreenDimensions(): Point {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowInsets = currentWindowMetrics.windowInsets
        var insets: Insets = windowInsets.getInsets(WindowInsets.Type.navigationBars())
        val cutout = windowInsets.displayCutout
        if (cutout != null) {
            // Each side takes the larger of the navigation bar and cutout inset, so an overlap is
            // not subtracted twice. For example, bottom 48 and top 80 on 1080x2400 give 1080x2272.
            insets = Insets.max(insets, Insets.of(
                cutout.safeInsetLeft,
                cutout.safeInsetTop,
                cutout.safeInsetRight,
                cutout.safeInsetBottom
            ))
        }
        val insetsWidth = insets.right + insets.left
        val insetsHeight = insets.top + insets.bottom
        return Point(
            currentWindowMetrics.bounds.width() - insetsWidth,
            currentWindowMetrics.bounds.height() - insetsHeight
        )
    } else {
        // Before R, the size comes from the default display.
        val size = Point()
        defaultDisplay.getSize(size)
        return size
    }
}
