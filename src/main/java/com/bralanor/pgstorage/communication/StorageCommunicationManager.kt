/*
 * Connects the storage module to PGEventBus. Incoming events named spevent, lsevent or dbevent are
 * converted to typed storage events, and each is handled by PGStorageManager under a fresh request
 * ID. The original event is kept in a map under that ID until the manager calls back through
 * sendResponseEvent. That call removes the entry, wraps the result as JSON in ResponseData and
 * posts a response event carrying the original event info and callback data. Registration with the
 * bus happens on construction.
 */
package com.bralanor.pgstorage.communication

import android.content.Context
import android.util.Log
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgeventbus.model.ResponseData
import com.bralanor.pgstorage.PGStorageManager
import com.bralanor.pgstorage.communication.events.DBStorageEvent
import com.bralanor.pgstorage.communication.events.LocalStorageEvent
import com.bralanor.pgstorage.communication.events.SharedPreferenceStorageEvent
import com.google.gson.Gson
import java.util.UUID
import org.greenrobot.eventbus.Subscribe

class StorageCommunicationManager(val context: Context, val pgEventBus: PGEventBus)
    : PGModuleInterface, CommunicationInterface {

    private val TAG = "StorageComManager"

    /**
     * Built with this instance as the callback, so results flow back into sendResponseEvent.
     */
    private var pgStorageManager = PGStorageManager(context,this)


    init {
        pgEventBus.register(this)
    }

    /**
     * Runs after the primary constructor's init and replaces the manager, so results go to the
     * given interface instead of this class.
     */
    constructor(context: Context, pgEventBus: PGEventBus,communicationInterface: CommunicationInterface) : this(context,pgEventBus) {
        pgStorageManager = PGStorageManager(context,communicationInterface)
    }

    companion object {
        /**
         * Lives in the companion, so every instance shares one map of pending requests.
         */
        private val eventMap = HashMap<String, PGEvent>()
    }

    fun generateRequestID(): String{
        return UUID.randomUUID().toString()
    }

    /**
     * Returns null for any other event name, leaving the event unconverted.
     */
    override fun convert(pgEvent: PGEvent): PGEvent? {

        when(pgEvent.eventData.name) {

            "spevent" -> {
                return SharedPreferenceStorageEvent.parse(pgEvent)
            }
            "lsevent" -> {
                return LocalStorageEvent.parse(pgEvent)
            }
            "dbevent" -> {
                return DBStorageEvent.parse(pgEvent)
            }

            else -> {
            }
        }

        return null
    }

    override fun getType(): String {
        return "storage"
    }

    @Subscribe
    fun onDBEvent(event: DBStorageEvent) {
        val requestID = generateRequestID()
        // Stored before the handler runs, since the handler calls sendResponseEvent synchronously
        // and needs the entry to be present.
        eventMap[requestID] = event
        pgStorageManager.handleDBStorageRequest(event.dbPayload, requestID)
    }

    @Subscribe
    fun onLSEvent(event: LocalStorageEvent) {
        val requestID = generateRequestID()
        eventMap[requestID] = event
        pgStorageManager.handleLocalStorageRequest(event.localStoragePayload, requestID)
    }

    @Subscribe
    fun onSPEvent(event: SharedPreferenceStorageEvent) {
        val requestID = generateRequestID()
        eventMap[requestID] = event
        pgStorageManager.handleSharedPrefRequest(event.sharedPreferencePayload, requestID)
    }

    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        return null
    }

    override fun sendResponseEvent(success : Boolean, result : Any?, errorCode: String?, errorMsg: String?,requestID: String) {
        Log.d(TAG,"send response")
        try {
            if (eventMap.containsKey(requestID)) {
                val event = eventMap.remove(requestID)

                val data = ResponseData(status = success, json = result, errorCode = errorCode, errorMessage = errorMsg)

                val responseData = Gson().toJson(data).toString()

                // Falls back to an empty EventInfo if the stored event was null.
                val pgEvent = PGEvent(event?.eventData ?: EventInfo(), responseData, event?.callbackData).convertToResponse()

                pgEventBus.postEvent(pgEvent)
            } else {
                Log.e(TAG, "request id not found")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
