/*
 * Wraps one private SharedPreferences file with typed get and put helpers and a lazily built
 * shared instance. Each put opens its own editor and calls apply(), so later reads see the value
 * at once while the disk write runs in the background.
 */
package com.bralanor.pglocation.util

import android.content.Context
import android.content.SharedPreferences

class StorageUtil(context: Context) {

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)


    fun putString(key: String, value: String) {
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun putLong(key: String, value: Long) {
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    /**
     * A missing key and a stored null both fall back to defaultVal, so the result is never null.
     */
    fun getString(key: String, defaultVal: String=""): String {
        return sharedPreferences.getString(key, defaultVal) ?: defaultVal
    }

    fun getLong(key: String, defaultVal: Long): Long {
        return sharedPreferences.getLong(key, defaultVal)
    }

    fun getBoolean(key: String, defaultVal:Boolean): Boolean{
        return sharedPreferences.getBoolean(key, defaultVal)
    }

    fun clearData() {
        // Removes every key in this file, including values written through other StorageUtil
        // instances, since all of them open the same name.
        sharedPreferences.edit().clear().apply()
    }

    companion object {
        @Volatile
        private var INSTANCE: StorageUtil? = null
        private const val SHARED_PREF_NAME = "UnityActivity"

        /**
         * The first context passed is the one kept, and later calls ignore their context.
         */
        fun getInstance(context: Context): StorageUtil {
            return INSTANCE ?: synchronized(this) {
                // Re-check under the lock so only one instance is ever created
                val instance = INSTANCE ?: StorageUtil(context)
                INSTANCE = instance
                instance
            }
        }
    }
}
