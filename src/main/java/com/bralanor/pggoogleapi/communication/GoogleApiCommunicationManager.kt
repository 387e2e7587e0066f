package com.bralanor.pggoogleapi.communication

import android.content.Context
import android.util.Log
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgeventbus.model.ResponseData
import com.bralanor.pggoogleapi.GoogleApiManager
import com.bralanor.pggoogleapi.communication.events.GoogleApiEvent
import com.bralanor.pggoogleapi.communication.events.InternalGoogleApiResponse
import com.bralanor.pggoogleapi.utils.LoginPickerUtils
import com.google.gson.Gson
import java.util.UUID
import org.greenrobot.eventbus.Subscribe

/**
 * This class is the application interface to the google API module.
 * It registers the module to the event bus and handles the communication
 * for the google api module.
 * @param context context used by the google api manager
 * @param pgEventBus event bus instance
 * @param statusBarColor hex string for changing the status bar color
 * @param directEventCallbackType type of analytics event
 * @param directEventCallbackName name of the analytics event
 */
class GoogleApiCommunicationManager(context: Context, private val pgEventBus: PGEventBus, statusBarColor : String = "#c91b12",
                                    directEventCallbackType : String = "rn_native_callback", directEventCallbackName : String = "ANALYTICS_COMPLEX_EVENT") : PGModuleInterface , CommunicationInterface {

    companion object{
        internal const val TAG = "GoogleApiComManager"
        /**
         * Shared by all instances. onEvent adds entries here and sendResponseEvent looks them up.
         */
        private val eventMap = HashMap<String,PGEvent>() //maps a request id to the event it originated from

        // variable which stores the type of analytics event
        var analyticsEventCallbackType : String = "rn_native_callback"
        // variable which stores the name of analytics event
        var analyticsEventCallbackName : String = "ANALYTICS_COMPLEX_EVENT"
    }

    private val pgGoogleApiManager = GoogleApiManager(context,this)

    /**
     * These assignments write shared companion and LoginPickerUtils fields, so the most recently
     * built instance sets the status bar color and analytics names.
     */
    init {
        // Hex string value for the color of status bar
        LoginPickerUtils.COLOR_STATUSBAR = statusBarColor

        //register the message receiver with PGEventBus
        pgEventBus.register(this)

        // Setting the values of type and name of analytics event
        analyticsEventCallbackType = directEventCallbackType
        analyticsEventCallbackName = directEventCallbackName
    }

    override fun convert(pgEvent: PGEvent): PGEvent? {
        Log.d(TAG,"convert")
        var convertedEvent: PGEvent? = null
        // Only "email" and "phone" become a GoogleApiEvent. Any other name returns null.
        when(pgEvent.eventData.name){
            "email","phone" -> {
                convertedEvent = GoogleApiEvent.parse(pgEvent)
            }
        }
        return convertedEvent
    }

    /**
     * A random UUID gives each request its own key in eventMap.
     */
    fun generateRequestID(): String {
         return UUID.randomUUID().toString()
    }

    override fun getType(): String {
        return "googleapi"
    }

    @Subscribe
    fun onEvent(event: GoogleApiEvent) : InternalGoogleApiResponse {
        // The ID is stored before processing, so a response sent during processRequest can still
        // find its event.
        val requestID = generateRequestID()
        eventMap.put(requestID, event)
        return pgGoogleApiManager.processRequest(event.googleApiPayload, requestID)
    }


    /**
     * This synchronous request function from PGModuleInterface implementation is not used
     *
     * @param pgEvent synchronous request <PGEvent>
     */
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        // The implementation can be defined for synchronous request handling
        return null
    }


    /**
     * Sends the response of the requests through the event bus.
     * It also handles the event bus method of posting events.
     *
     * @param success true if the response was success else false
     * @param response response object containing the details
     * @param message success message if any
     * @param errorMessage error message if any
     * @param requestID id of the asynchronous request <String>
     */
    override fun sendResponseEvent(success: Boolean, response: Any?, message: String?, errorMessage: String?, requestID: String) {
        // A response whose ID onEvent never stored is only logged, and nothing is posted.
        if(eventMap.containsKey(requestID)) {
            val pgEvent = eventMap.remove(requestID)
            // The payload is the JSON form of ResponseData built from the four result fields.
            val callbackData = Gson().toJson(ResponseData(success,response,message,errorMessage)).toString()
            // The response carries the originating event's info and callback data together with
            // the new payload.
            val responseEvent = PGEvent(pgEvent?.eventData ?: EventInfo(),callbackData,pgEvent?.callbackData)
            pgEventBus.postEvent(responseEvent.convertToResponse())
        } else {
            Log.e(TAG, "request id not found")
        }
    }
}
