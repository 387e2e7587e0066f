/*
 * Stateless helpers for string building, JSON, shared preferences and Gson creation; each call
 * uses only its arguments.
 */
package androidx.camera.core.impl.utils

import android.content.SharedPreferences
import com.google.gson.Gson
import kotlin.jvm.internal.Intrinsics
import org.json.JSONObject

object f {
    fun b(value: String?, name: String?): Gson {
        // Throws NullPointerException naming name when value is null, so no Gson is made in that
        // case.
        Intrinsics.checkNotNullParameter(value, name)
        return Gson()
    }

    /**
     * A null argument is joined as the text null.
     */
    fun c(first: String?, second: String?, third: String?): String {
        return first + second + third
    }

    fun d(builder: StringBuilder, value: Boolean, suffix: Char): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    fun e(first: String?, second: String?): StringBuilder {
        return StringBuilder().append(first).append(second)
    }

    fun f(key: String?, flag: Boolean): JSONObject {
        val json = JSONObject()
        json.put(key, flag)
        return json
    }

    fun g(preferences: SharedPreferences, key: String?, value: String?) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        preferences.edit().putString(key, value).apply()
    }

    fun h(builder: StringBuilder, first: String?, second: String?, third: String?, fourth: String?) {
        builder.append(first)
        builder.append(second)
        builder.append(third)
        builder.append(fourth)
    }
}
