/*
 * Prepares and launches the switch into the RC app, and builds the PGEvent messages that report
 * the switch. handleRCLifecycle reads initiation_point and toggleCount from the JSON metadata. It
 * merges the current activity's intent extras with the switch bundle from getSwitchAppBundle and
 * launches Unity with FLAG_ACTIVITY_REORDER_TO_FRONT. It then reports success and records the
 * lobbyStartTime runtime vars. The other generators only build JSON payloads or events for the
 * caller to send, except that generateSwitchAppSuccessEvent also sets the game_identifier runtime
 * var to 1.
 */
package com.bralanor.coregame.common.utility.switch_rc

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.unitymodule.comm.bridge.GameIdentifierBridge
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import org.json.JSONObject

object SwitchToRCUtil {

  const val TAG = "SwitchToRCUtil"

  /**
   * Channel id put in the switch bundle when IsPokerCall is not set; poker calls use the literal
   * 3004003 instead.
   */
  const val REVERIE_CHANNEL_ID = 2003
  /**
   * Values for the bundle's from and to keys: the target is always RC, and the source is POKER
   * when IsPokerCall is set and REVERIE otherwise.
   */
  const val RC = 1
  const val REVERIE = 2
  const val POKER = 6

  /**
   * A launchCount of 0 marks a first switch only on MEC flavors; null or any other count sets both
   * first-time flags to false.
   */
  private fun getSwitchAppBundle(launchCount: Int?): Bundle {
      val bundle = Bundle()
      if (RunTimeVarsUtility.getBooleanRunTimeVar("IsPokerCall"))
          bundle.putInt("from", POKER)
      else bundle.putInt("from", REVERIE)
      bundle.putInt("to", RC)
      if (RunTimeVarsUtility.getBooleanRunTimeVar("IsPokerCall"))
          bundle.putInt(
              KrakenApplication.getApplicationContext().getString(R.string.channel_id),
              3004003)
      else bundle.putInt(
          KrakenApplication.getApplicationContext().getString(R.string.channel_id),
          REVERIE_CHANNEL_ID)
      // Time in milliseconds at which the bundle was built, not when Unity starts.
      bundle.putLong("startTime", System.currentTimeMillis())

      if(launchCount!=null){
          if (FlavorManager.isAnyMECFlavor() && launchCount==0) {
              Logger.i("FirstTimeSwitchCount", "firstTimeSwitchtrue")
              bundle.putBoolean("firstTimeSwitch", true)
              bundle.putBoolean("firstTimeSwitchToRC", true)
          } else {
              Logger.i("FirstTimeSwitchCount", "firstTimeSwitchfalse")
              bundle.putBoolean("firstTimeSwitch", false)
              bundle.putBoolean("firstTimeSwitchToRC", false)
          }
      } else {
          bundle.putBoolean("firstTimeSwitch", false)
          bundle.putBoolean("firstTimeSwitchToRC", false)
      }

      return bundle
  }

    /**
     * Sends a fixed clickstream payload under clickStreamData, with event, id and url keys.
     */
    fun generateSwitchAnalyticsEvent(callbackData: String) {
     Logger.d(TAG, "generateSwitchAnalyticsEvent")
     val dataObject = JSONObject()
     dataObject.put("event", "switchfromfttorc")
     dataObject.put("id", "/reactLobby/switchFromFTToRC.html")
     dataObject.put("url", "/player/nativeReactLobby.html")

     val payload = dataObject.toString()
     AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(payload))
    }

     /**
      * Re-tags the given event's payload as SWITCH_TO_RC_APP addressed to rn_native_callback, so
      * the receiver gets the original payload back.
      */
     fun generateSwitchAppErrorEvent(pgEvent: PGEvent): PGEvent {
        return PGEvent(
            EventInfo("SWITCH_TO_RC_APP"),
            pgEvent.payloadInfo,
            EventInfo(to = "rn_native_callback"))
    }

     /**
      * Payload is {"isSuccess":true,"result":"{\"status\":\"Success\"}"}, so result is a JSON
      * string nested inside the object, not an object.
      */
     fun generateSwitchAppSuccessEvent(): PGEvent {
         KrakenApplication.updateRuntimeVar("game_identifier", 1)
         val eventInfo = EventInfo("SWITCH_TO_RC_APP")
         val json = JSONObject()
        json.put("isSuccess", true)
        val innerJson = JSONObject()
        innerJson.put("status", "Success")
        json.put("result", innerJson.toString())
        val payloadJson = json.toString()
        val callbackEventInfo= EventInfo(to = "rn_native_callback")
        return PGEvent(eventInfo, payloadJson, callbackEventInfo)
    }

    /**
     * Internal event with initiation_point onBackPress; the poker variant below differs only in
     * its event name.
     */
    fun generateSwitchToRCFromMECEvent(): PGEvent {

        val data = JSONObject()
        data.put("initiation_point", "onBackPress")
        val dataString = data.toString()

        return PGEvent(
            EventInfo("SWITCH_TO_RC_APP_INTERNAL", "rn_native_callback"),
            dataString,
            EventInfo("Na", "Na"))
    }

    fun generateSwitchToRCFromPokerEvent(): PGEvent {

        val data = JSONObject()
        data.put("initiation_point", "onBackPress")
        val dataString = data.toString()

        return PGEvent(
            EventInfo("SWITCH_TO_RC_FROM_POKER_INTERNAL", "rn_native_callback"),
            dataString,
            EventInfo("Na", "Na"))
    }

    /**
     * With isBuildingBundle false, the from/to, channel and first-time keys are left out; with
     * activity null, the launch uses KrakenApplication.currentActivity.
     */
    fun handleRCLifecycle(
            metaData: String,
            isBuildingBundle: Boolean = true,
            activity: Activity? = null,
            communicationInterface: ComplexLayerCommInterface? = null
    ) {
        Logger.d(TAG, "handleRCLifecycle:: metadata:: " + metaData)
        GameIdentifierBridge.GAME_IDENTIFIER = 1

        // optString yields an empty string for a missing initiation_point, and optInt yields 0 for
        // a missing toggleCount, so metadata without a count counts as a first switch on MEC
        // flavors.
        val initiationPoint = JSONObject(metaData).optString("initiation_point")
        val launchCount = JSONObject(metaData).optInt("toggleCount")

        Logger.d(TAG, "switchToRC: " + initiationPoint)
        Logger.d(TAG, "currentActivity:: " + KrakenApplication.currentActivity)
        NativeUtil.sendVpnStatusBiEvent("switchToRc")

        val bundle = Bundle()
        val unityBundle = Bundle()
        val intent = KrakenApplication.currentActivity?.intent
        if (intent?.getStringExtra("value") != null)
            unityBundle.putString("value", intent.getStringExtra("value"))
        // Extras are merged after this put, so an extra named KEY_UNITY_BUNDLE would replace this
        // nested bundle.
        bundle.putBundle("KEY_UNITY_BUNDLE", unityBundle)
        if (intent?.extras != null) {
            val extras = KrakenApplication.currentActivity?.intent?.extras ?: Bundle(0)
            bundle.putAll(extras)
        }
        // Switch keys go in after the intent extras, so they override extras with the same names,
        // and the flags below override both.
        if (isBuildingBundle) {
            bundle.putAll(getSwitchAppBundle(launchCount))
        }
        bundle.putBoolean("isRCToMECSwitch", true)
        bundle.putBoolean("isMECtoRCSwitch", true)
        bundle.putString("initiation", initiationPoint)

        if (activity != null) NativeUtil.launchUnity(
            activity, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        else NativeUtil.launchUnity(
            KrakenApplication.currentActivity, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT,)
        // Success is reported once launchUnity returns.
        communicationInterface?.onRouterResponse(generateSwitchAppSuccessEvent(), true, true)

        val lobbyStartTime = System.currentTimeMillis()
        KrakenApplication.updateRuntimeVar("lobbyStartTime",lobbyStartTime)

        val data = JSONObject()
        data.put("lobbyStartTime", lobbyStartTime)
        // An empty initiation point is stored as mec; for example, metadata without
        // initiation_point records initiationPoint mec.
        data.put("initiationPoint", if(initiationPoint.length == 0) "mec" else initiationPoint)
        KrakenApplication.updateRuntimeVar("lobbyStartTimeMeta",data)
    }
}
