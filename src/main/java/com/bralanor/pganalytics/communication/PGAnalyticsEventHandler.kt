/*
 * Routes analytics traffic from a PGEventBus to an AnalyticsManager. The constructor registers the
 * handler on the bus, creates the manager and records the debug flag. convert turns a generic
 * PGEvent into a typed event chosen by its name. The bus then delivers those typed events to the
 * @Subscribe methods, which pass their payloads to the manager. setConfig feeds configuration to
 * the manager directly, without going through the bus.
 */
package com.bralanor.pganalytics.communication

import android.content.Context
import com.bralanor.pganalytics.AnalyticsManager
import com.bralanor.pganalytics.communication.events.AnalyticsEvent
import com.bralanor.pganalytics.communication.events.SetAnalyticsConfigEvent
import com.bralanor.pganalytics.utils.Log
import com.bralanor.pganalytics.utils.PGAnalyticsConfiguration
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.google.gson.Gson
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class PGAnalyticsEventHandler (
    context: Context,
    configuration: PGAnalyticsConfiguration,
    private val pgEventBus: PGEventBus = PGEventBus(),
    isDebugEnabled: Boolean = false,
) : PGModuleInterface {
    private val TAG = "PGAnalyticsHandler"
    companion object {
        var commonHeaderMap = HashMap<String, String>()
        /**
         * Lives in the companion object, so every construction overwrites it, and isDebugEnabled
         * reports the flag of the most recently built handler.
         */
        private var debugEnabled = false
        fun isDebugEnabled(): Boolean = debugEnabled
    }

    private var mManager: AnalyticsManager

    init {
        pgEventBus.register(this)
        mManager = AnalyticsManager(context,configuration)

        debugEnabled = isDebugEnabled
    }

    /**
     * Only the exact name "SET_CONFIG" selects the config parser; every other name is treated as
     * an analytics request. A null from either parser, or any thrown exception, such as malformed
     * JSON, ends as null.
     */
    override fun convert(pgEvent: PGEvent): PGEvent? {
        return try {
            if (pgEvent.eventData.name == "SET_CONFIG")
                SetAnalyticsConfigEvent.parse(pgEvent)
            else
                AnalyticsEvent.parse(pgEvent) ?: return null

        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun getType(): String {
        return "analytics"
    }

    @Subscribe
    fun onSetConfigEvent(event:SetAnalyticsConfigEvent){
        Log.debug(TAG,"onSetConfigEvent ${Gson().toJson(event)}")
        // Unlike receiveRequestEvent, this has no try block, so an exception from process leaves
        // the subscriber.
        mManager.process(event.configJsonObject)
    }

    /**
     * Sync requests are never answered; the result is always null.
     */
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        return null
    }

    // Hands analytics events received on the bus to the manager.
    @Subscribe
    fun receiveRequestEvent(event: AnalyticsEvent) {
        try {
            Log.error(TAG, "receiveRequestEvent :: Analytics Event is :: ${event.parsedPayload.activeProduct}")
            // Failures in the manager are caught and logged here, so they never leave the
            // subscriber.
            mManager.process(event.parsedPayload)

        } catch (e: Exception) {
            e.printStackTrace()
            Log.error(TAG, "$e")
        }
    }

    /**
     * Same effect as a SET_CONFIG event, but called directly.
     */
    fun setConfig(configJson: JSONObject) {
        Log.debug(TAG,"setConfig $configJson")
        mManager.process(configJson)
    }
}
