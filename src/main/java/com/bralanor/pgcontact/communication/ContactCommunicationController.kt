/*
 * Connects the event bus to PGContactManager for contact requests. Each incoming fetch event is
 * stored in a shared map under a fresh UUID, then handed to the manager by that ID on an IO
 * coroutine. sendResponseEvent takes the ID, removes the stored event and posts a JSON response
 * built from it. The map lives in the companion object, so every controller instance shares it,
 * and each access to it is synchronized.
 */
package com.bralanor.pgcontact.communication

import android.content.Context
import android.util.Log
import com.bralanor.pgcontact.PGContactManager
import com.bralanor.pgcontact.communication.events.ContactRequestEvent
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgeventbus.model.ResponseData
import com.google.gson.Gson
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

class ContactCommunicationController(context: Context, val pgEventBus: PGEventBus) : PGModuleInterface, CommunicationInterface {

    private var pgContactManager: PGContactManager

    companion object {
        private val TAG = "ContactComManager"
        val eventMap = hashMapOf<String, PGEvent>()
    }

    init {
        this.pgContactManager = PGContactManager(context, this)
        // Registration is what lets the @Subscribe method below receive bus events.
        pgEventBus.register(this)
    }

    /**
     * Runs the primary init first, then replaces that manager with one built with ci instead of
     * this controller.
     */
    constructor(context: Context, bus: PGEventBus, ci: CommunicationInterface) : this(context, bus) {
        pgContactManager = PGContactManager(context, ci)
    }

    override fun convert(pgEvent: PGEvent): PGEvent? {
        // Only events named "fetchcontact" are parsed; any other name yields null.
        return when (pgEvent.eventData.name) {
            "fetchcontact" -> return ContactRequestEvent.parse(pgEvent)
            else -> null
        }
    }

    override fun getType() = "contact"

    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        // currently not supporting sync requests
        return null;
    }

    fun generateRequestID(): String {
        return UUID.randomUUID().toString();
    }

    @Subscribe
    fun onFetchContactEvent(event: ContactRequestEvent) {
        Log.d(TAG, "onFetchContactEvent: " + event)
        val requestID = generateRequestID()
        // The event is stored before the coroutine starts, so the ID already resolves if a
        // response comes back.
        synchronized(eventMap) { eventMap[requestID] = event }
        GlobalScope.launch(context = Dispatchers.IO) {
            pgContactManager.handleFetchContact(requestID)
        }
    }

    override fun sendResponseEvent(isSuccess: Boolean, responsePayload: Any?, errorCode: String?, errorMsg: String?, requestID: String) {
        try {
            // An unknown ID, including one already answered and removed, goes to the error log
            // below.
            if (synchronized(eventMap) { ContactCommunicationController.eventMap.containsKey(requestID) }) {
                val event = synchronized(eventMap) { eventMap.remove(requestID) }
                val response = ResponseData(isSuccess, responsePayload, errorCode, errorMsg)
                val strResponse = Gson().toJson(response).toString()
                // If the removal returned null, an empty EventInfo and null callback data are
                // used.
                val responseEvent = PGEvent(
                    event?.eventData ?: EventInfo(),
                    strResponse,
                    event?.callbackData
                )

                val pgResponseEvent = responseEvent.convertToResponse()
                pgEventBus.postEvent(pgResponseEvent)
                Log.d(TAG, "response sent")
            } else {
                Log.e(TAG, "request id not found")
            }
        } catch (e: Exception) {
            // Any failure while building or posting the response is printed and not rethrown.
            e.printStackTrace()
        }
    }
}
