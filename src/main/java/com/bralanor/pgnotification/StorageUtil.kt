package com.bralanor.pgnotification

import android.content.Context

/**
 * Writes values into the shared preferences file spName.
 */
class StorageUtil(context: Context, spName: String) {
    private val preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE)

    fun setString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }
}
