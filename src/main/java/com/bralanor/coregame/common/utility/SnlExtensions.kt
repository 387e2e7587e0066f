/*
 * Extension helpers for checking installed packages, converting to and from JSON with Gson,
 * measuring usable screen size and turning org.json objects into plain Kotlin maps. The Gson
 * helpers use reified type parameters, so each call site supplies the class. JSONObject.toMap
 * recurses through nested objects, and arrays go through the private JSONArray.toMap first.
 */
package com.bralanor.coregame.common.utility

import android.content.pm.PackageManager
import android.graphics.Insets
import android.graphics.Point
import android.os.Build
import android.view.WindowInsets
import android.view.WindowManager

import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONObject

/**
 * True if any given package name appears among installed applications; an empty list gives false.
 */
fun PackageManager.checkAppIsInstalledOrNot(packageNames : List<String>) : Boolean {
    return getInstalledApplications(PackageManager.GET_META_DATA).map {
        it.packageName
    }.containsAny(packageNames)
}

fun <T> Collection<T>.containsAny(elements: Collection<T>): Boolean {
    // Builds a set once so each lookup in any avoids a linear scan.
    val set = if (elements is Set<T>) elements else elements.toSet()
    return any { it in set }
}

inline fun <reified T> String.fromJson(): T = Gson().fromJson(this, T::class.java)

fun getScreenDimensions(windowManager: WindowManager): Point = with(windowManager) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val metrics = currentWindowMetrics
        val insets =
            metrics.windowInsets.getInsets(WindowInsets.Type.navigationBars()).let { insets ->
                metrics.windowInsets.displayCutout?.let {
                    // Per side, keeps the larger of the navigation bar inset and the cutout safe
                    // inset. For example, a bottom nav bar of 48 and a bottom cutout of 0 gives
                    // 48.
                    Insets.max(
                        insets,
                        Insets.of(it.safeInsetLeft, it.safeInsetTop, it.safeInsetRight, it.safeInsetBottom)
                    )
                } ?: insets
            }
        Point(
            metrics.bounds.width() - (insets.right + insets.left),
            metrics.bounds.height() - (insets.bottom + insets.top)
        )
    } else {
        Point().also { defaultDisplay.getSize(it) }
    }
}

inline fun <reified T : Any> T.toJson(): String = Gson().toJson(this, T::class.java)

/**
 * An array becomes an index-keyed map such as {"0"=1, "1"={a=2}}. That map is wrapped in a
 * JSONObject and converted again, so nested objects turn into maps, and only its values are kept
 * as a list.
 */
fun JSONObject.toMap(): Map<String, Any?> = keys().asSequence().associateWith { key ->
    when (val value = this[key]) {
        is JSONArray -> JSONObject(value.toMap()).toMap().values.toList()
        is JSONObject -> value.toMap()
        // Maps the JSONObject.NULL sentinel to a Kotlin null.
        JSONObject.NULL -> null
        else -> value
    }
}

// Maps each array element to its index as a string key
private fun JSONArray.toMap(): Map<String, Any> = (0 until length()).associate {
    // Elements stay raw JSON values; the JSONObject.toMap pass that follows converts any nesting.
    Pair(it.toString(), get(it))
}
