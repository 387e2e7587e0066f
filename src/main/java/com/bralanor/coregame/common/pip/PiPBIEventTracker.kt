/*
 * Builds and sends clickstream analytics events for picture-in-picture activity. Each BIEvent
 * subtype maps to an event name, an event ID and two JSON payloads, and trackClickstream reads all
 * four and passes them to AnalyticsUtil under "clickStreamData". The metadata values come from
 * DATASOURCE.VALUE getters when the payload is built, so the guid, table ID and game ID reflect
 * state at send time, not when the event object was made.
 */
package com.bralanor.coregame.common.pip

import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility

import org.json.JSONObject

class PiPBIEventTracker {
    companion object {
        /**
         * rawValue is the string written to the "state_of_app" metadata field; for example,
         * GAME_TABLE is sent as "GT".
         */
        enum class AppState(val rawValue: String) {
            LOBBY("lobby"), GAME_TABLE("GT")
        }
    }

    object DATASOURCE {
        object KEY {
            /**
             * These strings serve as JSON field names, and tableId and gameId also name the
             * runtime variables read in VALUE.
             */
            val guid = "guid"
            val tableId = "tid"
            val gameId = "gameId"

            val isPiPSupported = "player_pip_preference"
            val appState = "state_of_app"
        }

        object VALUE {
            /**
             * A custom getter, so every read joins the user ID and the current timestamp again,
             * and two reads can give different strings.
             */
            val guid get() = "${PreferenceManager.getInstance().userId}_${NativeUtil.getCurrentTimeStamp()}"
            /**
             * Read from the runtime variable named "tid" on every access, not cached.
             */
            val tableId: Number get() = RunTimeVarsUtility.getDoubleRunTimeVar(DATASOURCE.KEY.tableId)
            val gameId: Number get() = RunTimeVarsUtility.getDoubleRunTimeVar(DATASOURCE.KEY.gameId)
        }
    }

    sealed class BIEvent {
        object GT_PIP_MODE_SHOWN: BIEvent()
        object GT_PIP_MODE_CLICK_ON_FULLSCREEN: BIEvent()
        object GT_PIP_MODE_CLICK_ON_CLOSE: BIEvent()
        /**
         * The only event that carries data; both fields end up in its metadata.
         */
        data class APP_PUT_IN_BACKGROUND(val isPiPSupported: Boolean, val appState: AppState): BIEvent()

        fun getEventName() = when(this) {
            is GT_PIP_MODE_SHOWN -> "shown"
            is GT_PIP_MODE_CLICK_ON_FULLSCREEN -> "fullscreen"
            is GT_PIP_MODE_CLICK_ON_CLOSE -> "close"
            is APP_PUT_IN_BACKGROUND -> {
                "background"
            }
        }

        /**
         * Both click events share this ID and are told apart only by getEventName.
         */
        fun getEventID() = when(this) {
            is GT_PIP_MODE_CLICK_ON_FULLSCREEN, is GT_PIP_MODE_CLICK_ON_CLOSE -> "gt_pip_mode_click_on"
            is GT_PIP_MODE_SHOWN -> "gt_pip_mode"
            is APP_PUT_IN_BACKGROUND -> {
                "app_put_in"
            }
        }

        /**
         * gameId goes into metaData, while guid and tableId go into metaDataExtra.
         */
        private fun getDefaultMetaData(): JSONObject {
            return JSONObject().apply {
                put(DATASOURCE.KEY.gameId, DATASOURCE.VALUE.gameId)
            }
        }

        private fun getDefaultMetaDataExtra(): JSONObject {
            return JSONObject().apply {
                put(DATASOURCE.KEY.guid, DATASOURCE.VALUE.guid)
                put(DATASOURCE.KEY.tableId, DATASOURCE.VALUE.tableId)
            }
        }

        /**
         * A background event extends the default payload; for example, APP_PUT_IN_BACKGROUND(true,
         * GAME_TABLE) yields gameId, player_pip_preference=true and state_of_app="GT".
         */
        fun getMetaData(): JSONObject {
            return when(this) {
                is GT_PIP_MODE_SHOWN, is GT_PIP_MODE_CLICK_ON_FULLSCREEN, is GT_PIP_MODE_CLICK_ON_CLOSE -> getDefaultMetaData()
                is APP_PUT_IN_BACKGROUND -> getDefaultMetaData().apply {
                    // Inside apply, plain this is the JSONObject, so this@BIEvent reaches the
                    // event, smart-cast to APP_PUT_IN_BACKGROUND by the when branch.
                    put(DATASOURCE.KEY.isPiPSupported, this@BIEvent.isPiPSupported)
                    put(DATASOURCE.KEY.appState, this@BIEvent.appState.rawValue)
                }
            }
        }

        /**
         * All four subtypes get the same extra payload, and the exhaustive when makes any new
         * subtype be listed here.
         */
        fun getMetaDataExtra(): JSONObject {
            return when(this) {
                is GT_PIP_MODE_SHOWN, is GT_PIP_MODE_CLICK_ON_FULLSCREEN, is GT_PIP_MODE_CLICK_ON_CLOSE, is APP_PUT_IN_BACKGROUND -> getDefaultMetaDataExtra()
            }
        }
    }

    private val TAG = "PiP"


    /**
     * Each call builds fresh payloads, so every event gets a new guid; eventVersion is always sent
     * empty.
     */
    fun trackClickstream(event: BIEvent) {
        Logger.d(TAG, "Send tracking for $event")

        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createNewTaxonomyAnalyticsPayload(
                eventName = event.getEventName(), eventID = event.getEventID(), eventVersion = "",
                metaDataExtra = event.getMetaDataExtra().toString(),
                metaData = event.getMetaData().toString(),
                isSortedDifferently = true,
                isStandardDS = true
            )
        )
    }
}
