/*
 * Forwards a poker or SNL deep link to the React Native layer when the top activity of
 * KrakenApplication.activityStack is a React Native screen, or a Unity screen or running Rummy
 * game, after first asking Unity to switch apps in the latter case. route builds a DeeplinkPayload
 * from the URI and serializes it with Gson. It may enrich that JSON string through
 * putPokerExtraInDL and putAllQueryParamsInDL, then wraps it twice, in a NativeToJSHandlerModel
 * and then a JSONObject, for sendMessageToRN. Without a connection it instead sends an analytics
 * event for a discarded deep link, built from the URI held in DeepLinkRepository.
 */
package com.bralanor.coregame.common.deeplink.router.rn

import android.content.Context
import android.net.Uri
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.payload.DeeplinkPayload
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

class PokerRouter : Router() {

  override fun route(uri: Uri?, reference: WeakReference<Context>?) {
    // A cleared or absent context ends routing before the connectivity check, so no analytics
    // event is sent either.
    if (reference?.get() == null) return
    if (ConnectionStatusReceiver.isConnected()) {
      val activityStack = KrakenApplication.activityStack
      val size = activityStack.size
      val isRummyGameRunning = NativeUtil.isRummyGameRunning()
      // With an empty activity stack, or a top activity that is neither React Native nor Unity
      // while no Rummy game runs, the link is dropped without any message or event.
      if (size > 0) {
        val topActivity = activityStack[size - 1]
        if (DynamicFeatureCommunicator.checkIfRNActivity(topActivity)) {
          val payload = DeeplinkPayload()
          // The landing page is the URI text before the first '?', so a link ending in
          // gotopoker?page=lobby gives a URL ending in gotopoker; a null uri renders as the text
          // null and is kept whole.
          if (!"$uri".contains("?")) {
            payload.landingPageURL = "$uri"
          } else {
            val url = "$uri".substring(0, "$uri".indexOf("?"))
            payload.landingPageURL = url
          }
          uri?.getQueryParameter("referrerSource")?.let { payload.referrerSource = it }
          payload.source = dlSource
          payload.campaign_info = uri?.getQueryParameter("campaign_info")
          var data = Gson().toJson(payload)
          // Here the poker extras are added before the full query map; since gotopoker also
          // contains poker, such links get both, and a page or private_table_invite_key query
          // appears at top level and inside queryParams.
          if ("$uri".contains("gotopoker")) {
            data = putPokerExtraInDL(data, uri!!)
          }
          if ("$uri".contains("poker") || "$uri".contains("SNL")) {
            data = uri?.let { putAllQueryParamsInDL(data, it) }
          }
          Log.d("MyCRouter POKER", "MyCRouter::route : deepLinkData : \n$data")
          val msgMap = NativeToJSHandlerModel()
          msgMap.key = "UPDATE_DEEPLINK_DATA_IN_PLATFORM"
          // The payload is the deep-link JSON as a string, so the receiver sees JSON nested as a
          // string inside message, which is itself a string inside the event data.
          msgMap.payload = data
          val eventInfo = EventInfo("na", "na")
          val reactAppEvent = JSONObject()
          reactAppEvent.put("methodName", "NativeToJSHandlerPoker")
          reactAppEvent.put("message", Gson().toJson(msgMap))
          val eventData = reactAppEvent.toString()
          val callbackInfo = EventInfo("na", "na")
          DynamicFeatureCommunicator.sendMessageToRN(PGEvent(eventInfo, eventData, callbackInfo))
          // Stored deep-link data is cleared only after the message has been handed to
          // sendMessageToRN.
          DeepLinkRepository.clearDeepLinkData()
        } else if ((DynamicFeatureCommunicator.checkIfActivityUnity(topActivity) || (isRummyGameRunning))) {// if currently open activity is Unity or Rummy game running
          try {
            NativeUtil.closeOffScreenWebviews()
            // let the receiver know who is initiating the app switch
            if (dlSource != null) {
              val source = EventInfo("switchToReverieApp", "unity_native_callback")
              val destination = EventInfo("na", "na")
              val appSwitchInfo = JSONObject()
              appSwitchInfo.put("initiationPoint", dlSource)
              DynamicFeatureCommunicator.requestUnityBridge(
                  Gson().toJson(source),
                  appSwitchInfo.toString(),
                  Gson().toJson(destination)
              )
            }
            val payload = DeeplinkPayload()
            if (!"$uri".contains("?")) {
              payload.landingPageURL = "$uri"
            } else {
              val url = "$uri".substring(0, "$uri".indexOf("?"))
              payload.landingPageURL = url
            }
            uri?.getQueryParameter("referrerSource")?.let {
              payload.referrerSource = it
            }
            payload.source = dlSource
            payload.campaign_info = uri?.getQueryParameter("campaign_info")
            var data = Gson().toJson(payload)
            // Unlike the React Native branch, only links containing poker get the query map here,
            // and it is added before the gotopoker extras.
            if (("$uri".contains("poker"))) {
              data = uri?.let { putAllQueryParamsInDL(data, it) }
            }
            if (("$uri".contains("gotopoker"))) {
              data = putPokerExtraInDL(data, uri!!)
            }
            val msgMap = NativeToJSHandlerModel()
            msgMap.key = "UPDATE_DEEPLINK_DATA_IN_PLATFORM"
            msgMap.payload = data

            val eventInfo = EventInfo("na", "na")
            val reactAppEvent = JSONObject()
            reactAppEvent.put("methodName", "NativeToJSHandlerPoker")
            reactAppEvent.put("message", Gson().toJson(msgMap))
            val eventData = reactAppEvent.toString()
            val callbackInfo = EventInfo("na", "na")
            DynamicFeatureCommunicator.sendMessageToRN(PGEvent(eventInfo, eventData, callbackInfo))
            DeepLinkRepository.clearDeepLinkData()
          } catch (ex: JSONException) {
            ex.printStackTrace()
            CrashlyticsUtility.logException(ex)
          }
        }
      }
    } else {
      handleInternetDisconnected(reference)
    }
  }

  //this method for Poker & SNL
  private fun putAllQueryParamsInDL(deepLinkData: String, uri: Uri): String? {
    // Starts as the input, so any failure below, such as malformed JSON or an opaque URI that
    // cannot list its query names, returns the deep link unchanged.
    var data: String? = deepLinkData
    try {
      val returnDeeplink : JsonObject =  JsonParser.parseString(deepLinkData).getAsJsonObject()
      val queryArray = JsonObject()
      val queryNames: Set<String>? = uri?.queryParameterNames

      if (queryNames != null) {
        for (eachQueryName in queryNames) {
          // For a repeated name getQueryParameter yields only the first value, so a=1&a=2 stores a
          // as 1.
          val eachQueryValue: String? = uri.getQueryParameter(eachQueryName)
          queryArray.addProperty(eachQueryName,eachQueryValue)
        }
        returnDeeplink.add("queryParams",queryArray)
      }
      data = Gson().toJson(returnDeeplink)
    } catch (e: Exception) {

    }
    return data
  }

  private fun putPokerExtraInDL(deepLinkData: String, uri: Uri): String? {
    var data: String? = deepLinkData
    try {
      // The cast throws if the JSON is not an object, and the catch then returns the input
      // unchanged.
      val returnDeeplink = JsonParser.parseString(deepLinkData) as JsonObject
      returnDeeplink.addProperty(
          "private_table_invite_key",
          uri.getQueryParameter("private_table_invite_key")
      )
      returnDeeplink.addProperty("page", uri.getQueryParameter("page"))
      data = Gson().toJson(returnDeeplink)
    } catch (e: Exception) {
    }
    return data
  }

  override fun handleInternetDisconnected(deepLinkContextRef: WeakReference<Context>?) {
    internetConnectionFailureDLEvent()
  }

  override fun internetConnectionFailureDLEvent() {
    val deepLinkRepo = DeepLinkRepository
    // The failure event describes the URI stored in the repository, not the uri passed to route,
    // and nothing is sent when that is null.
    val deeplinkUri = deepLinkRepo.inferredUri
    if (deeplinkUri != null) {
      val dlMetaJson = NativeUtil.getDLMetadata("deepLink no internet connection",
          "INTERNET_CONNECTION_ERROR",
          deeplinkUri.toString(),
          deepLinkRepo.dlSource,
          deeplinkUri.getQueryParameter("campaign_info"), null, null, null, null, null)

      // Fire an analytics event
      val eventDetails = JSONObject()
      // The metadata object is embedded as a string; the whole event string is then wrapped by
      // createAnalyticsPayload and sent on the clickStreamData channel.
      eventDetails.put("metadata", dlMetaJson.toString())
      eventDetails.put("eventId", "deepLinking/deepLinkDiscarded")
      eventDetails.put("eventName", "action_failed")
      val eventDetailStr = eventDetails.toString()
      val data =
        AnalyticsUtil.createAnalyticsPayload(eventDetailStr)
      AnalyticsUtil.sendAnalyticsEvent("clickStreamData", data)
    }
  }

}
