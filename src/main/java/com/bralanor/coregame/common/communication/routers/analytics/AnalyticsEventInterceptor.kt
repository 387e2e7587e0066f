/*
 * Routes analytics and crash-log requests from the event bus to the app's analytics, Firebase and
 * Crashlytics helpers. route picks a private handler by the event's metaData string, and each
 * handler parses payloadInfo as JSON, reshapes it and forwards it. The gapi, payment and download
 * handlers enrich the payload with app-side metadata before sending it. The gapi, location,
 * payment, download and unity handlers catch their own exceptions, so a bad payload there sends
 * nothing. The permission and Crashlytics handlers do not catch, so a payload that is not valid
 * JSON throws out of route.
 */
package com.bralanor.coregame.common.communication.routers.analytics

import android.os.Bundle

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.pgeventbus.event.PGEvent

import org.json.JSONObject

class AnalyticsEventInterceptor : ComplexEventRouter {

    companion object {
        private const val TAG = "AnalyticsRouter"
        val supportedEvents = listOf(
            "ANALYTICS_COMPLEX_EVENT",
            "fireLocationPermissionAlreadyAvailableEvent"
        )
    }

    /**
     * Copies every key of obj2 into obj1, overwriting on collision and mutating obj1. For example,
     * {"a":1,"b":2} merged with {"b":3} gives {"a":1,"b":3}.
     */
    private fun mergeJsonObjects(obj1: JSONObject, obj2: JSONObject): String {
        val iterator: Iterator<*> = obj2.keys()
        while (iterator.hasNext()) {
            val key = iterator.next() as String
            val value = obj2[key]
            obj1.put(key, value)
        }
        return obj1.toString()
    }

    private fun sendLocationAnalyticsEvent(analyticsData: String) {
        try {
            val messageData = JSONObject(analyticsData)
            val id = messageData.optString("id")
            val eventName = messageData.optString("event")
            // Only the event name and id reach the clickstream. The other four slots are passed as
            // null.
            val stringifyJson = NativeUtil.getStringifyJson(eventName, null, null, null, null, id)
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
                AnalyticsUtil.createAnalyticsPayload(stringifyJson))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sendGapiAnalyticsEvent(analyticsData: String) {
        Logger.d(TAG, "sendGapiAnalyticsEvent")
        try {
            val messageData = JSONObject(analyticsData)
            // A missing metadata field gives optString's "", which JSONObject rejects, so the
            // catch skips the send.
            val metadataObj = JSONObject(messageData.optString("metadata"))
            val myMetadata = appendMetadata(metadataObj)
            // The enriched metadata replaces the caller's metadata as a string. The same string is
            // also copied to metadata_extra.
            messageData.put("metadata", myMetadata)
            messageData.put("metadata_extra", myMetadata)
            messageData.put("time", NativeUtil.getCurrentTime())
            // This is the literal text "null", not JSON null.
            messageData.put("gameId", "null")
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
                AnalyticsUtil.createAnalyticsPayload(messageData.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun fireLocationPermissionAlreadyAvailableEvent(analyticsData: String) {
        // optInt gives 0 when originId is absent or not numeric. That 0 is still reported in both
        // events.
        val originId: Int = JSONObject(analyticsData).optInt("originId")
        // The popup-shown event is fired before the popup-click event, each with the location
        // permission type.
        AnalyticsUtil.fireNativePermissionPopupShownEvent(
            originId.toString(),
            PermissionUtility.PERMISSION_TYPE.LOCATION.toString(),
            true,
            "",
            "",
            true,
            false
        )
        AnalyticsUtil.fireNativePermissionPopupClickEvent(
            originId.toString(),
            PermissionUtility.PERMISSION_TYPE.LOCATION.toString(),
            true,
            false,
            true,
            false
        )
    }

    private fun sendUnityAnalyticsEvent(analyticsData: String) {
        Logger.d(TAG, "sendUnityAnalyticsEvent:: $analyticsData")
        try {
            val data = JSONObject(analyticsData)
            val unityAnalyticsData = data.optString("data")
            Logger.d(TAG, "Analytics data from Unity:: $unityAnalyticsData")
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
                AnalyticsUtil.createAnalyticsPayloadForUnityEvents(unityAnalyticsData))
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.d(TAG, "Invalid data")
        }
    }

    private fun appendMetadata(metadata: JSONObject): String {
        Logger.d(TAG, "appendMetadata")
        var originType = 0
        // Ludo is checked first, so a build matching both Ludo and RC flavors gets the Ludo origin
        // type.
        if (FlavorManager.isAnyLudoFlavor()) {
            originType = 6003
        } else if (FlavorManager.isAnyRCFlavor()) {
            originType = 3
        } else {
            originType = 2003
        }
        // Absent flags default to false through optBoolean.
        val isChoseNoneOfAbove = metadata.optBoolean("chose_none_of_the_above")
        val isChoseSuggestedType = metadata.optBoolean("chose_suggested_options")
        val googlePickerAnalyticsMetaData =
            NativeUtil.getGooglePickerAnalyticsMetaData(KrakenApplication.applicationContext,
                originType,
                isChoseNoneOfAbove,
                isChoseSuggestedType)
        // A null result becomes an empty string, so the caller always gets a non-null metadata
        // value.
        return googlePickerAnalyticsMetaData ?: ""
    }

    private fun sendPaymentAnalyticsEvent(analyticsData: String) {
        Logger.d(TAG, "sendDownloadAnalyticsEvent")
        try {
            val data = JSONObject(analyticsData)
            val analyticsMetadata = NativeUtil.getAnalyticsMetadata(KrakenApplication.applicationContext,
                PreferenceManager.getInstance().loggedInUserName)
            val additionalData = JSONObject(analyticsMetadata)
            val metadata = data.optString("metadata")
            // The payload's id field serves as both the clickstream event id and the Firebase
            // event name.
            val eventName = data.optString("id")
            val metadataObject = JSONObject(metadata)
            val gateway = metadataObject.optString("gateway")
            // Payload metadata wins over the user metadata when both have the same key.
            val mergedMetadata = mergeJsonObjects(additionalData, metadataObject)
            AnalyticsUtil.trackEventWithoutMetaData("clickStreamData",
                data.optString("event"),
                eventName,
                mergedMetadata)

            // The Firebase event is logged only after clickstream tracking returns. If tracking
            // throws, the catch skips it.
            val paymentFirebaseAnalytics = Bundle()
            paymentFirebaseAnalytics.putString("gateway", gateway)
            FirebaseAnalyticsUtility.logCustomEvent(eventName, paymentFirebaseAnalytics)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sendDownloadAnalyticsEvent(analyticsData: String) {
        Logger.d(TAG, "sendDownloadAnalyticsEvent")
        try {
            val data = JSONObject(analyticsData)
            val analyticsMetadata = NativeUtil.getAnalyticsMetadata(KrakenApplication.applicationContext,
                PreferenceManager.getInstance().loggedInUserName)
            val additionalData = JSONObject(analyticsMetadata)
            val metadata = data.optString("metadata")
            // This is the same merge as the payment handler, but with no Firebase event
            // afterwards.
            val mergedMetadata = mergeJsonObjects(additionalData, JSONObject(metadata))
            AnalyticsUtil.trackEventWithoutMetaData("clickStreamData",
                data.optString("event"),
                data.optString("id"),
                mergedMetadata)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun logFirebaseException(data: String) {
        val logMsg = JSONObject(data).optString("exceptionMsg")
        // The message is wrapped in a new Exception, so the recorded stack trace points here, not
        // to the reporter.
        CrashlyticsUtility.logException(Exception(logMsg))
    }

    private fun logFirebaseLogEvent(data: String) {
        val logMsg = JSONObject(data).optString("logMsg")
        CrashlyticsUtility.logError(logMsg)
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route")
        // A metaData value that matches no branch is ignored without logging.
        when (pgEvent.eventData.metaData) {
            "gapi" -> {
                sendGapiAnalyticsEvent(pgEvent.payloadInfo)
            }
            "pglocation" -> {
                sendLocationAnalyticsEvent(pgEvent.payloadInfo)
            }
            "pgpayment" -> {
                sendPaymentAnalyticsEvent(pgEvent.payloadInfo)
            }
            "downloader" -> {
                sendDownloadAnalyticsEvent(pgEvent.payloadInfo)
            }
            "unity" -> {
                sendUnityAnalyticsEvent(pgEvent.payloadInfo)
            }
            "fireLocationPermissionAlreadyAvailableEvent" -> {
                fireLocationPermissionAlreadyAvailableEvent(pgEvent.payloadInfo)
            }
            "pgpayment_logEvent" -> {
                logFirebaseLogEvent(pgEvent.payloadInfo)
            }
            "pgpayment_logException" -> {
                logFirebaseException(pgEvent.payloadInfo)
            }
        }
    }
}
