/*
 * Wraps one private SharedPreferences file for string storage, reached through get(), which builds
 * a single instance on the first call and reuses it afterwards. putString and clear go through the
 * androidx edit extension, which applies changes asynchronously by default. getString falls back
 * to the default instead of returning null. isRememberMe reads a separate preferences file and
 * returns true when the flag was never stored.
 */
package com.bralanor.pgnetwork.utils

import android.content.Context
import androidx.core.content.edit

class StoragePreference(val context: Context) {

    private val preferences =
        context.getSharedPreferences(NetworkCommonData.cookies_SP_Name, Context.MODE_PRIVATE)

    companion object {
        @Volatile
        private var INSTANCE: StoragePreference? = null

        // Double-checked locking so only one instance is ever created
        fun get(context: Context): StoragePreference {
            var instance: StoragePreference? = INSTANCE
            if (instance == null) {
                synchronized(this) {
                    instance = INSTANCE
                    if (instance == null) {
                        // The context from this first call is kept for the instance's lifetime,
                        // and contexts passed on later calls are ignored.
                        instance = StoragePreference(context)
                        INSTANCE = instance
                    }
                }
            }
            return instance!!
        }

    }

    fun putString(key: String, value: String) {
        preferences.edit {
            putString(key, value)
        }
    }

    fun getString(key: String, defaultVal: String): String {
        return preferences.getString(key, defaultVal) ?: defaultVal
    }

    fun clear() {
        preferences.edit {
            clear()
        }
    }

    fun isRememberMe(): Boolean {
        val preferences =
            context.getSharedPreferences(NetworkCommonData.rememberMe_SP_Name, Context.MODE_PRIVATE)
        return preferences.getBoolean(NetworkCommonData.rememberMe_SP_KEY, true)
    }


}
