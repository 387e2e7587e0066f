/*
 * Turns push-notification broadcasts into clickstream analytics events. onReceive passes
 * qualifying extras to sendPushNotificationTrackingData. That method reads the notification
 * metadata JSON and builds a campaign-info string through NativeUtil. It then picks one of three
 * senders from EVENT_TYPE. Each sender wraps a single event in a batchEvents array and hands it to
 * ApiImpl. The POST runs asynchronously, so onReceive returns before the request finishes.
 */
package com.bralanor.coregame.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.pganalytics.communication.events.AnalyticsEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

class TrackNotification : BroadcastReceiver() {
    private val TAG = "TrackNotification"

    // Reports to Crashlytics when no EventBus subscriber is registered for analytics events
    private fun checkIfAnalyticsAvailable() {
        try {
            val eventBus = EventBus.getDefault()

            // Stays false if the lookup below throws, but that path returns early, so no false
            // report is logged.
            var hasSubscribers = false
            try {
                // One subscriber for the type or any of its supertypes is enough to count as
                // available.
                hasSubscribers = eventBus.hasSubscriberForEvent(AnalyticsEvent::class.java)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                return
            }

            try {
                Logger.e(TAG, "has subscriber $hasSubscribers")
                if (!hasSubscribers) {
                    CrashlyticsUtility.logException(Exception("PN delivery : Analytics not available"))
                }
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
            }

        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    private fun sendPushNotificationTrackingData(bundle: Bundle, context: Context) {
        // With no metadata extra, an empty object is parsed, so every field below takes its opt
        // default. A malformed string makes JSONObject throw, and onReceive catches that.
        val value = bundle.getString("NOTIFICATION_ANALYTICS_METADATA", JSONObject().toString())
        val metadata = JSONObject(value)
        // optString gives an empty string for an absent key, and optInt gives 0.
        val campaignInfo = metadata.optString("campaignInfo")
        val landingUrl = metadata.optString("landing_url")
        var notificationId = metadata.optString("notification_id")
        // An empty or absent id falls back to the fixed id shown here.
        if (notificationId.isNullOrEmpty()) notificationId = "10101010"
        val sourceOfInvocation = metadata.optString("sourceOfInvocation")
        val notificationOverride = metadata.optInt("notification_override")
        val notificationPriority = metadata.optInt("notification_priority")
        val notificationCategory = metadata.optInt("notification_category")
        var productType = metadata.optString("product_type")
        if (productType.isNullOrEmpty()) {
            // A missing product type is filled from the build flavor: RC flavors get rummycircle,
            // all others my11circle.
            productType = if (FlavorManager.isAnyRCFlavor()) "rummycircle" else "my11circle"
        }
        val gameId = metadata.optString("gameId")
        val timer_type = metadata.optString("timer_type")
        val moveTime = metadata.optString("moveTime")
        val data = NativeUtil.getPushNotificationMetaDataForDL(
            landingUrl,
            campaignInfo,
            sourceOfInvocation,
            notificationId,
            notificationCategory,
            notificationPriority,
            notificationOverride,
            productType,
            gameId,
            timer_type,
            moveTime,
        )
        checkIfAnalyticsAvailable()
        // A missing or unrecognised EVENT_TYPE sends nothing, although the metadata has still been
        // parsed and checked.
        when (bundle.getString("EVENT_TYPE")) {
            "shown" -> sendShownEvent(context, data)
            "retract" -> sendRetractEvent(context, data)
            "swipe" -> sendSwipedEvent(context, data)
        }
    }

    private fun sendRetractEvent(context: Context, data: String?) {
        // The payload builder returns JSON text whose eventData field is itself JSON text. That
        // field is parsed a second time below. If eventData is absent, optString yields an empty
        // string, and JSONObject("") throws.
        val jsonData = JSONObject(AnalyticsUtil.createNewTaxonomyAnalyticsPayload(
            category = "retract",
            action = "push_notification",
            label = "",
            campaign_info = data.toString()
        )).optString("eventData")
        val finalObj = JSONObject()
        // The batch always holds exactly one event. For example, the result is
        // {"batchEvents":[{...eventData fields...}]}.
        val jsonArr = JSONArray()
        jsonArr.put(JSONObject(jsonData))
        finalObj.put("batchEvents", jsonArr)
        Logger.d(TAG, "sendRetractEvent: $finalObj")
        val apiCall = ApiImpl(context)
        // The full analytics URL is passed as the api path; the host is fixed inside ApiImpl.
        val baseUrl = UrlUtility.getNewAnalyticsUrl()
        apiCall.processClickstreamData(finalObj, baseUrl)
    }

    private fun sendShownEvent(context: Context, data: String?) {
        val jsonData = JSONObject(AnalyticsUtil.createNewTaxonomyAnalyticsPayload(
            category = "action_succeeded",
            action = "pushNotification/shown",
            label = "",
            campaign_info = data.orEmpty()
        )).optString("eventData")
        val finalObj = JSONObject()
        val jsonArr = JSONArray()
        jsonArr.put(JSONObject(jsonData))
        finalObj.put("batchEvents", jsonArr)
        Logger.d(TAG, "sendShownEvent: $finalObj")
        val apiCall = ApiImpl(context)
        val baseUrl = UrlUtility.getNewAnalyticsUrl()
        apiCall.processClickstreamData(finalObj, baseUrl)
    }

    private fun sendSwipedEvent(context: Context, data: String?) {
        // Same shape as sendRetractEvent; only the category and action differ.
        val jsonData = JSONObject(AnalyticsUtil.createNewTaxonomyAnalyticsPayload(
            category = "push_notification_swiped",
            action = "pushNotification/swiped",
            label = "",
            campaign_info = data.toString()
        )).optString("eventData")
        val finalObj = JSONObject()
        val jsonArr = JSONArray()
        jsonArr.put(JSONObject(jsonData))
        finalObj.put("batchEvents", jsonArr)
        Logger.d(TAG, "sendSwipedEvent: $finalObj")
        val apiCall = ApiImpl(context)
        val baseUrl = UrlUtility.getNewAnalyticsUrl()
        apiCall.processClickstreamData(finalObj, baseUrl)
    }

    /**
     * Runs only when the extras bundle exists and contains NOTIFICATION_ID. Any exception from
     * parsing or sending is caught and printed, so a bad broadcast is dropped rather than crashing
     * the receiver.
     */
    override fun onReceive(context: Context, intent: Intent) {
        try {
            FirebaseCrashlytics.getInstance().log("TrackNotification: onReceive")
            val bundle = intent.extras
            // bundle?.get logs null when the intent has no extras.
            Logger.d(TAG, "onReceive() :: NotificationId is ${bundle?.get("NOTIFICATION_ID")}")
            if (bundle != null) {
                if (bundle.containsKey("NOTIFICATION_ID")) {
                    sendPushNotificationTrackingData(bundle, context)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
