/*
 * Keeps up to five named event strings in insertion order, persisted as one JSON map in
 * SharedPreferences so they survive a restart. addEvent updates an in-memory LinkedHashMap,
 * loading it from storage first when that map is empty, and rewrites the whole JSON each time.
 * getStoredEvents always reads from storage and returns a new map. clearStoredEvents removes only
 * the stored JSON and leaves the in-memory map unchanged.
 */
package com.bralanor.coregame.common.monitoring

import android.content.Context
import android.content.SharedPreferences
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object EventStorage {

    const val TAG = "EventStorage"
    private const val PREFS_NAME = "event_storage"
    private const val SP_KEY_EVENT_LIST = "pg_events"
    private const val MAX_LOGS = 5

    private var eventMap: LinkedHashMap<String, String> = LinkedHashMap()
    private val gson = Gson()

    /**
     * Looked up on each access through the application context, which must already be available.
     */
    private val preferences: SharedPreferences
        get() = KrakenApplication.getApplicationContext()
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun saveEventsToSP() {
        try {
            preferences.edit()
                .putString(SP_KEY_EVENT_LIST, gson.toJson(eventMap))
                .apply()
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    fun addEvent(eventName: String, eventData: String) {
        try {
            Logger.d(TAG, "addEvent $eventName")
            // After clearStoredEvents the in-memory map can still hold entries, and this call
            // writes them back to storage.
            val storedEvents = if (eventMap.isEmpty()) getStoredEvents() else eventMap
            // Reusing a name replaces its data but keeps its original position in the order.
            storedEvents[eventName] = eventData

            for ((k, v) in storedEvents) {
                Logger.d(TAG, "storedEvents $v")
            }

            // With events A to E stored, adding F gives six entries, so A, the first key inserted,
            // is removed.
            if (storedEvents.size > MAX_LOGS) {
                val oldestEvent = storedEvents.keys.iterator().next()
                storedEvents.remove(oldestEvent)
                Logger.d(TAG, "oldestEvent = $oldestEvent")
            }

            eventMap = storedEvents
            saveEventsToSP()
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    fun clearStoredEvents() {
        try {
            preferences.edit().remove(SP_KEY_EVENT_LIST).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getStoredEvents(): LinkedHashMap<String, String> {
        return try {
            val storedEventsJson = preferences.getString(SP_KEY_EVENT_LIST, null)
            storedEventsJson?.let {
                // Gson builds a LinkedHashMap here, so the saved key order is kept.
                val eventMapFromSp: LinkedHashMap<String, String> =
                    gson.fromJson(it, object : TypeToken<LinkedHashMap<String, String>>() {}.type)
                eventMapFromSp
            } ?: LinkedHashMap()
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            LinkedHashMap()
        }
    }
}
