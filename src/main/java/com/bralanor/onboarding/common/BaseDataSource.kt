/*
 * Gives onboarding data sources a common way to reach the native side. Requests are built with
 * PGEventRequestUtil and sent through KrakenOnBoardingBridge.requestNative together with a
 * callback descriptor. Answers come back on a shared flow held by the instance. Replies reach the
 * network flow through the writable handle from getNetworkResponseFlow, and emitToCollector lets a
 * subclass hold an emit until someone collects. Stored values and runtime variables are read and
 * written straight through OnBoardingCommManager.coreAppDataHelper, with no caching here.
 */
package com.bralanor.onboarding.common

import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.communication.OnBoardingCommManager
import com.bralanor.onboarding.communication.bridge.KrakenOnBoardingBridge
import com.bralanor.onboarding.communication.util.PGEventRequestUtil
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import org.json.JSONObject
import java.util.UUID

abstract class BaseDataSource {

    /**
     * Replay and buffer are both zero by default, so an emit with no collector is lost. Every
     * sendNetworkRequest call returns this same flow, so a collector sees every reply, not only
     * the one for its own request.
     */
    private val _networkResponseFlow = MutableSharedFlow<String>()
    private val networkResponseFlow: SharedFlow<String> = _networkResponseFlow

    private val _pgEventResponseFlow = MutableSharedFlow<String>()
    private val pgEventResponseFlow: SharedFlow<String> = _pgEventResponseFlow

    /**
     * Hands out the writable side so that code holding this instance can push replies into the
     * flow that sendNetworkRequest returned.
     */
    fun getNetworkResponseFlow(): MutableSharedFlow<String> = _networkResponseFlow

    /**
     * Request methods send first and return their flow after, so the caller collects only once the
     * request is out; a reply that comes back first waits for a collector instead of being dropped.
     */
    protected suspend fun <T> MutableSharedFlow<T>.emitToCollector(value: T) {
        // Waits for at least one subscriber, not for any particular one; if no subscriber ever
        // arrives, this suspends for good.
        subscriptionCount.first { it > 0 }
        emit(value)
    }

    fun sendNetworkRequest(
        requestType: String,
        contentType:String="application/json",
        url: String,
        data:String?=null,
        params: JSONObject?=null,
        requestId:String?=null
    ): SharedFlow<String> {
        Logger.d(TAG, "getDataFromNetwork")
        val payLoad = PGEventRequestUtil.createNetworkPayload(requestType, contentType, url,data,params)
        val eventInfo = PGEventRequestUtil.createEventInfo("api", "network")
        // requestId only tags the callback descriptor; the reply still arrives on the shared
        // network flow rather than on a per-request one.
        val callbackInfo = PGEventRequestUtil.createEventInfo("onboarding_module_response", "onboarding_native_callback", requestId)
        KrakenOnBoardingBridge.requestNative(eventInfo, payLoad, callbackInfo)
        return networkResponseFlow
    }

    fun sendPGEvent(eventName:String,
                    eventType:String,
                    eventId:String?=null,
                    callbackName:String,
                    callbackType:String,
                    callbackId:String?=null,
                    payload:String=""
                    ): SharedFlow<String> {
        val eventInfo = PGEventRequestUtil.createEventInfo(eventName, eventType, eventId)
        val callbackInfo = PGEventRequestUtil.createEventInfo(callbackName, callbackType, callbackId)
        // payload is sent exactly as given, empty by default, with none of the wrapping that
        // sendNetworkRequest applies.
        KrakenOnBoardingBridge.requestNative(eventInfo, payload, callbackInfo)
        return pgEventResponseFlow
    }

    fun setRuntimeData(key: String, value: Any) {
        OnBoardingCommManager.coreAppDataHelper.setRuntimeVar(key, value)
    }

    fun getStringDataFromSP(
        spName: String,
        key: String,
        default: String?
    ) = OnBoardingCommManager.coreAppDataHelper.getSPString(spName, key, default)



    fun getIntDataFromSP(
        spName: String,
        key: String,
        default: Int
    ) = OnBoardingCommManager.coreAppDataHelper.getSPInt(spName, key, default)

    fun setSPInt(
        spName: String,
        key: String,
        value:Int
    ) {
        OnBoardingCommManager.coreAppDataHelper.setSPInt(spName, key,value)
    }

    fun setSPBoolean(
        spName: String,
        key: String,
        value:Boolean
    ) {
        OnBoardingCommManager.coreAppDataHelper.setSPBoolean(spName, key,value)
    }

    fun setStringDataInSP(
        spName: String,
        key: String,
        value: String
    ) {
        OnBoardingCommManager.coreAppDataHelper.setSPString(spName, key,value)
    }

    /**
     * Fire-and-forget: nothing is returned to wait on, each call sends a new random webviewId, and
     * the callback id is always LOGIN_CREATE_WEBVIEW.
     */
    fun showFullScreenWebview(url:String, orientation:String){
        val eventInfo = PGEventRequestUtil.createEventInfo("ONBOARDING_CREATE_WEBVIEW", "onboarding_native_callback")
        val callbackInfo = PGEventRequestUtil.createEventInfo("onboarding_module_response", "onboarding_native_callback", "LOGIN_CREATE_WEBVIEW")
        val eventData = JSONObject()
        eventData.put("url",url)
        eventData.put("orientation",orientation)
        eventData.put("webviewId",UUID.randomUUID())
        eventData.put("webviewType","FULLSCREEN")

        KrakenOnBoardingBridge.requestNative(eventInfo, eventData.toString(), callbackInfo)
    }


    companion object {
        const val TAG = "BaseDataSource"
    }
}
