/*
 * A process-wide singleton over a private preferences file; the configuration property converts to
 * and from JSON with Gson on every read and write.
 */
package com.bralanor.pganalytics.db

import com.bralanor.pganalytics.utils.PGAnalyticsConfiguration

import android.content.Context
import com.google.gson.Gson

/**
 * Keeps the analytics configuration in shared preferences, so workers started later (or after a
 * restart) read the one last set.
 */
class SharedPrefManager private constructor(context: Context) {

    private val preferences = context.getSharedPreferences("pg_analytics_prefs", Context.MODE_PRIVATE)

    companion object {
        @Volatile
        private var INSTANCE: SharedPrefManager? = null

        fun getInstance(context: Context): SharedPrefManager =
            INSTANCE ?: synchronized(this) {
                // The application context is kept when there is one, so the singleton does not
                // hold on to an activity.
                INSTANCE ?: SharedPrefManager(context.applicationContext ?: context).also { INSTANCE = it }
            }
    }

    /**
     * With nothing stored yet, a new default PGAnalyticsConfiguration is returned rather than
     * null.
     */
    var configuration: PGAnalyticsConfiguration
        get() = preferences.getString("configuration", null)
            ?.let { Gson().fromJson(it, PGAnalyticsConfiguration::class.java) } ?: PGAnalyticsConfiguration()
        set(value) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            preferences.edit().putString("configuration", Gson().toJson(value)).apply()
        }
}
