/*
 * Holds the current analytics configuration, mirrors each applied one into SharedPrefManager and
 * writes incoming events to the Room event table on a background IO scope. Configuration arrives
 * at construction and through SET_CONFIG merges, and both paths end in applyConfiguration; events
 * go through process(event), which decides after each insert whether a batch dispatch is due.
 */
package com.bralanor.pganalytics

import android.content.Context
import com.bralanor.pganalytics.communication.parsedclass.AnalyticsRequestEvent
import com.bralanor.pganalytics.controller.DefaultDispatchController
import com.bralanor.pganalytics.controller.TimeoutDispatchController
import com.bralanor.pganalytics.db.PGAnalyticsDB
import com.bralanor.pganalytics.db.PGEventEntity
import com.bralanor.pganalytics.utils.Log
import com.bralanor.pganalytics.utils.PGAnalyticsConfiguration
import com.bralanor.pganalytics.db.SharedPrefManager
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Stores each analytics event and starts the sync: with strategy "TIMEOUT" a periodic worker
 * syncs; otherwise a sync runs once batchSize events are stored.
 */
class AnalyticsManager(private val context: Context, configuration: PGAnalyticsConfiguration) {

    private val TAG = "AnalyticsManager"
    /**
     * SupervisorJob keeps one failed insert coroutine from cancelling the scope, so later events
     * still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var configuration: PGAnalyticsConfiguration = configuration

    init {
        applyConfiguration(configuration)
    }

    private fun applyConfiguration(config: PGAnalyticsConfiguration) {
        configuration = config
        SharedPrefManager.getInstance(context).configuration = config
        // Only the exact string "TIMEOUT" starts the periodic controller, and every applied
        // configuration with that strategy calls dispatch(false) again.
        if (config.strategy == "TIMEOUT") {
            TimeoutDispatchController(context).dispatch(false)
        }
    }

    /**
     * SET_CONFIG: keys given in the JSON replace those of the current configuration;
     * "urlProductMap" comes as serialized JSON text (ZKUtil.setAnalyticsUrl).
     */
    fun process(configJson: JSONObject) {
        // The current configuration serialized by Gson is the base, so keys missing from
        // configJson keep their values; for example {"batchSize":50} changes only batchSize.
        val merged = JSONObject(Gson().toJson(configuration))
        for (key in configJson.keys()) {
            merged.put(key, if (key == "urlProductMap") JSONObject(configJson.getString(key)) else configJson.get(key))
        }
        applyConfiguration(Gson().fromJson(merged.toString(), PGAnalyticsConfiguration::class.java))
    }

    fun process(event: AnalyticsRequestEvent) {
        scope.launch {
            val dao = PGAnalyticsDB.getDatabase(context).getEventDao()
            dao.insert(PGEventEntity(eventData = event.eventData, timestamp = System.currentTimeMillis(), activeProduct = event.activeProduct))
            // A null count counts as 0; with batchSize 20 the 20th stored event gives 20 >= 20 and
            // dispatches, and so does each later event while the count stays at 20 or more.
            val stored = dao.count() ?: 0
            Log.debug(TAG, "stored events:: $stored")
            if (configuration.strategy != "TIMEOUT" && stored >= configuration.batchSize) {
                DefaultDispatchController(context).dispatch(true)
            }
        }
    }
}
