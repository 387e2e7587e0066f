/*
 * Connects the shared PGEvent bus to the React Native side of the dynamic RN module. convert wraps
 * any incoming PGEvent in a DynamicRNEvent by cloning it. initMainAppCommunicator registers this
 * singleton so that onCallbackFromCoreModule receives those events. That handler reads a nested
 * PGEvent out of the outer event's payloadInfo. By event name, it then either shows a snackbar or
 * forwards a method name and message to RNCommunicationModule.sendInfoToRNLayer.
 */
package com.bralanor.dynamic_rn.communications.external

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule
import com.bralanor.dynamic_rn.utility.SnackBarUtility
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

object RNCoreCommunicator : PGModuleInterface {
    val TYPE: String = "DYNAMIC_RN"

    /**
     * Any exception during cloning yields null, so callers get no event rather than an error.
     */
    override fun convert(pgEvent: PGEvent): PGEvent? {
        try {
            val info: DynamicRNEvent = DynamicRNEvent()
            info.clone(pgEvent)
            return info
        } catch (e: java.lang.Exception) {
            return null
        }
    }

    override fun getType(): String  = TYPE


    /**
     * Synchronous requests are not handled here; each call returns null.
     */
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        return null
    }

    private const val TAG : String = "RNCoreCommunicator"

    fun initMainAppCommunicator(){
        if(!EventBus.getDefault().isRegistered(this)){
            KrakenApplication.eventBus.register(this)
            Logger.d(TAG, "Registering")
        }else{
            Logger.d(TAG, "Already registered")
        }
    }

    @Subscribe
    fun onCallbackFromCoreModule(drnEvent: DynamicRNEvent){
        Logger.e(TAG, "Dynamic RN Event is :: ${Gson().toJson(drnEvent)}")
        // The outer payloadInfo is itself a serialized PGEvent; the branches below read that inner
        // event's payloadInfo.
        val event = Gson().fromJson<PGEvent>(drnEvent.payloadInfo, object: TypeToken<PGEvent>(){}.type);
        var eventName = drnEvent.eventData.name
        if(eventName.equals("DRN_SHOW_SNACKBAR")){
            SnackBarUtility.showDenySnackBar(event.payloadInfo)
        } else if(eventName.equals("DRN_SEND_MSG_TO_RN_EVENT")){
            // optString gives an empty string for a missing key, while a payload that is not a
            // JSON object makes the JSONObject constructor throw.
            var msg =JSONObject(event.payloadInfo).optString("message")
            var methodName = JSONObject(event.payloadInfo).optString("methodName")
            RNCommunicationModule.sendInfoToRNLayer(methodName, msg)
        }
    }

}
