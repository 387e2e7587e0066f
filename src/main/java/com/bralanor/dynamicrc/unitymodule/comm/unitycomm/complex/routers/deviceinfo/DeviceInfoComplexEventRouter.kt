/*
 * Answers device queries by wrapping one value from the device helpers in a `{"result":{...}}`
 * JSON string. Each method returns a new PGEvent built from the caller's callback info, that
 * string and the caller's own event data. A missing callback is replaced by a placeholder
 * EventInfo. None of the methods keep state between calls.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.deviceinfo

import com.bralanor.coregame.common.utility.device.DeviceUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

public class DeviceInfoComplexEventRouter {
    public companion object {
        private const val TAG = "DeviceInfoComplexEventR"

        /**
         * Holds no event names.
         */
        public val supportedEvents: List<String> = emptyList()
    }

    public fun getDeviceInfo(pgEvent: PGEvent): PGEvent {        
        // A request without callbackData still gets a reply, addressed with "na" for both fields.
        val eventData = pgEvent.callbackData ?: EventInfo("na", "na")

        val resData = JSONObject()
        val result  = JSONObject()
        result.put("device_info", DeviceUtility.getDeviceInfo())
        resData.put("result", result)

        val resMessage =  resData.toString()

        // The callback info goes first and the request's eventData goes last, so the reply is
        // addressed back to the requester. For example, "{\"result\":{\"device_info\":...}}" would
        // be the payload.
        return PGEvent(eventData, resMessage,  pgEvent.eventData)
    }

    public fun getIsDebugBuild(pgEvent: PGEvent): PGEvent {        
        val eventData = pgEvent.callbackData ?: EventInfo("na", "na")
       
        val resData = JSONObject()
        val result  = JSONObject()
        result.put("is_debug", DeviceUtility.isDebug())
        resData.put("result", result)

        val resMessage =  resData.toString()

        return PGEvent(eventData, resMessage,  pgEvent.eventData)
    }

    public fun getIsDeviceConnected(pgEvent: PGEvent): PGEvent{
        
        Logger.e(TAG, "Device Connectivity sending to Unity is :: " + ConnectionStatusReceiver.isConnected())

        val eventData = pgEvent.callbackData ?: EventInfo("na", "na")
        val resData = JSONObject()
        val result  = JSONObject()

        result.put("is_connected", ConnectionStatusReceiver.isConnected())
        resData.put("result", result).toString()
        
        val resMessage =  resData.toString()
        return PGEvent(eventData, resMessage,  pgEvent.eventData )
    }

}
