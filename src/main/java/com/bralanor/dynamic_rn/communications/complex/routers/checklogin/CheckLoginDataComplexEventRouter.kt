/*
 * Takes the CHECK_LOGIN_DATA event from React Native and acts only when the current activity is an
 * RNActivity. It copies the payload's data string into that activity's intent under "value",
 * stores the raw string in preferences, then parses it for a challenge and a login id. These steps
 * run in that order: intent update, raw preference writes, then the parsed fields. Nothing is sent
 * back through commInterface.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.checklogin

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class CheckLoginDataComplexEventRouter : ComplexEventRouter {
    companion object{
        const val TAG = "LoginDataComplex"
        val supportedEvents: List<String> = listOf("CHECK_LOGIN_DATA")
        const val CHALLENGE = "challenge"
        const val LOGIN_ID = "loginid"
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route::")
        when(pgEvent.eventData.name){
            "CHECK_LOGIN_DATA" -> {
                Logger.d(TAG,"CHECK_LOGIN_DATA")
                setLoginDataAndFireSpEvent(pgEvent)
            }
        }
    }

    private fun setLoginDataAndFireSpEvent(pgEvent: PGEvent) {
        val baseActivity = KrakenApplication.currentActivity
        // When any other activity is in front, the event is dropped with no writes at all.
        if(baseActivity is RNActivity){
            val intent = baseActivity.intent
            // optString gives an empty string when data is missing, so later steps receive ""
            // rather than null. The JSONObject constructor throws on a payload that is not JSON,
            // and that exception is not caught here.
            val data = JSONObject(pgEvent.payloadInfo).optString("data")
            intent.putExtra("value", data)
            // baseActivity.intent is the same object, so the extra is already on it; setIntent
            // stores that object again as the activity's intent.
            baseActivity.setIntent(intent)
            generateSpEvent(data)
            saveLoginData(data)
        }
    }

    private fun saveLoginData(data: String) {
        // A data string that is not valid JSON throws inside this try and is only printed, so
        // neither field is saved. The raw string has already been stored by generateSpEvent.
        try {
            if (data.isNotBlank()) {
                var params = JSONObject(data)
                val challenge = params.optString(CHALLENGE)
                // Blank values are skipped, so a previously stored challenge is not overwritten
                // with an empty one.
                if(challenge.isNotBlank()) {
                    Logger.d(TAG, "saveLoginChallenge")
                    PreferenceManager.getInstance().setString(KrakenApplication.getApplicationContext(),"sprefLoggedInOnce", "loginChallenge", challenge)
                }

                val loginId = params.optString(LOGIN_ID)
                // Same rule for the username: an empty loginid leaves the stored value as it was.
                if(loginId.isNotBlank()) {
                    Logger.d(TAG, "saveLoginId = $loginId")
                    PreferenceManager.getInstance().setString(KrakenApplication.getApplicationContext(),"sprefLoggedInOnce", "username", loginId)
                }
            }
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }

    }

    /**
     * check_login_data is overwritten on every call, even with an empty string. The _rc key is
     * written only while rcCheckLoginData reports null or empty.
     */
    private fun generateSpEvent(data: String){
        Logger.d(TAG,"generateSpEvent")
        PreferenceManager.getInstance().setString(KrakenApplication.getApplicationContext(),"sprefLoggedInOnce", "check_login_data", data)
        if(PreferenceManager.getInstance().rcCheckLoginData.isNullOrEmpty()) {
            PreferenceManager.getInstance().setString(KrakenApplication.getApplicationContext(),"sprefLoggedInOnce", "check_login_data_rc", data)
        }
    }
}
