package com.bralanor.coregame.common.utility.analytics

import android.os.Build
import android.util.Log

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.models.RoyalEntryAnalyticsMetaData
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.models.PermissionAnalyticsMetadata
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import com.google.gson.Gson

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * @class AnalyticsUtil
 * This is a Utility class that will contain utility functions used for analytics, which can be used by any module.
 */
object AnalyticsUtil {

    const val TAG = "AnalyticsUtil"

    /**
     * This is read once, when AnalyticsUtil is first accessed, so the application's event bus must
     * already exist by then.
     */
    private val pgEventBus: PGEventBus = KrakenApplication.getEventBus()

    /**
     * CoroutineScope for async tasks on IO thread
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * This function is used to send/post an analyticsEvent of Generic Type.
     * For example we can post events such as pgAppActionEvent, permissionActionEvent, dlPopupActionEvent etc..
     *
     * @param clickStreamEvent name of the event
     * @param payload event payload stringed format of Map<String, Any>
     * @param tourPage name of the callback event
     * @param requestUrl type of the callback event
     */
    fun sendAnalyticsEvent(clickStreamEvent: String, payload: String, tourPage: String = "na", requestUrl: String = "na") {
        // The shared scope gets a Job from CoroutineScope(), so an exception escaping this block
        // would cancel that Job, and every later launch would be silently skipped. The try/catch
        // below keeps the scope usable. The call returns before anything is posted, and events
        // launched close together on the IO pool may be posted in any order.
        coroutineScope.launch {
            Logger.d(TAG, "sendAnalyticsEvent :: eventName = $clickStreamEvent, payload = $payload")
            try {
                // A payload needs non-blank activeProduct and eventData values. The builders
                // return "" on failure, and that ends here: it is logged and never posted.
                if (isValidPayload(payload)) {
                    val pgEvent = PGEvent(
                        EventInfo(clickStreamEvent, "analytics"),
                        payload,
                        EventInfo(tourPage, requestUrl)
                    )
                    pgEventBus.postEvent(pgEvent)
                } else {
                    Logger.e(TAG, "Invalid Analytics Payload:: $payload")
                }
            } catch (e: Exception) {
                // Failures are printed, reported to Crashlytics and logged, and the event is
                // dropped without a retry.
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                Logger.e(TAG, "sendAnalyticsEvent failed:: ${e.message}")
            }
        }
    }

    /**
     * This function is used to verify is the Analytics payload is valid or not.
     */
    internal fun isValidPayload(payload : String): Boolean {
        try {
            if (payload.isBlank()) {
                return false
            }

            // Text that is not a JSON object, such as an array "[1]", throws here. It is reported
            // to Crashlytics and counts as invalid.
            val jsonObject = JSONObject(payload)
            // optString yields "" for a missing key and stringifies non-string values, so an
            // eventData that is a nested object also passes.
            return jsonObject.optString("activeProduct").isNotBlank() && jsonObject.optString("eventData").isNotBlank()
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            return false
        }
    }

    /**
     * This function creates the eventData which mainly contains the permission related events and metadata.
     */
    private fun getPermissionEventData(eventName: String, eventId: String, metadata: String): String {
        val eventDataJson = JSONObject()
        eventDataJson.put("event", eventName)
        eventDataJson.put("id", eventId)
        eventDataJson.put("metadata", metadata)
        // metadata and metadata_extra carry the same string.
        eventDataJson.put("metadata_extra", metadata)
        eventDataJson.put("timestamp", System.currentTimeMillis())
        eventDataJson.put("user_id", PreferenceManager.getInstance().userId)
        // gameId is the literal string "null", not JSON null.
        eventDataJson.put("gameId", "null")
        return eventDataJson.toString()
    }

    /**
     * This function is used to send analytics events wrt permission.
     * The events are sent in new format.
     * This API can track all the permission wrt events like clicks.
     */
    private fun sendPermissionAnalyticsEvent(eventName: String, eventId: String, metadata: String) {
        // A failed build gives "", which sendAnalyticsEvent then drops as invalid.
        val payload = createAnalyticsPayload(getPermissionEventData(eventName, eventId, metadata))
        sendAnalyticsEvent("clickStreamData", payload)
    }

    /**
     * This function is used to create Complete Analytics Payload for new TaxonomyStructure using the eventData.
     * For example we can post events such as click_privacy_policy, click_RummyDispute etc..
     *
     * @param eventData event payload stringed format of Map<String, Any>
     * @return new Analytics payload for new metric format
     */
    fun createAnalyticsPayload(eventData : String) : String {
        return try {

            // Add the eventData in the payload with activeProduct
            val payloadJson = JSONObject()
            // activeProduct must be non-blank for isValidPayload to accept the payload.
            payloadJson.put("activeProduct",FlavorManager.getBuildFlavor())

            // Add userId key to the eventData JSON
            val eventDataJson = JSONObject(eventData)
            // This overwrites any userId already in eventData. Here it is stored as the stored
            // number, while getDefaultFtEventJson stores it as a string.
            eventDataJson.put("userId", PreferenceManager.getInstance(KrakenApplication.applicationContext).userId)

            // eventData is stored as a string, so the payload is double-encoded, as in
            // {"activeProduct":"…","eventData":"{\"userId\":…}"}. Readers must parse it a second
            // time.
            payloadJson.put("eventData", eventDataJson.toString())

            payloadJson.toString()
        } catch (e : Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            Logger.e(TAG, "createAnalyticsPayload:: Invalid eventData:: $eventData")
            ""
        }
    }

    /**
     * This function is used to create Complete Analytics Payload for new TaxonomyStructure using the eventData.
     * Runtime var isTaxonomyEnabled - if it is false, userId is added to the eventData.
     * If the runtime var is not there or if it is true, userId is not added.
     *
     * @param eventData event payload stringed format of Map<String, Any>
     * @return new Analytics payload for new metric format
     */
    fun createAnalyticsPayloadForUnityEvents(eventData : String) : String {
        return try {

            // Add the eventData in the payload with activeProduct
            val payloadJson = JSONObject()
            payloadJson.put("activeProduct",FlavorManager.getBuildFlavor())

            // Add userId key to the eventData JSON
            val eventDataJson = JSONObject(eventData)
            // The default of true means a missing runtime var leaves userId out. This userId goes
            // at the top level of eventData, next to fteventdata. getDefaultFtEventJson already
            // puts its own string userId inside fteventdata whatever this flag is.
            if (!RunTimeVarsUtility.getBooleanRunTimeVar(
                    "isTaxonomyEnabled",
                    true
                )) {
                Log.e(TAG, "createAnalyticsPayload :: Adding userId key to the Analytics payload...")
                eventDataJson.put("userId", PreferenceManager.getInstance(KrakenApplication.applicationContext).userId)
            }

            payloadJson.put("eventData", eventDataJson.toString())

            payloadJson.toString()
        } catch (e : Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            Logger.e(TAG, "createAnalyticsPayload:: Invalid eventData:: $eventData")
            ""
        }
    }

    /**
     * This function is used to create Analytics Payload specifically for old event conversion TaxonomyStructure.
     *
     * For example we can post events such as permission_popup etc..
     *
     * @param eventName name of the event - This parameter is not being used, but still kept to
     * avoid modification at every place.
     * @param eventId event id - This ID is actually used with new format
     * @param url - url value
     * @param metaData - metaData to be put in str6 and str7
     * @return new Analytics payload for analssytics
     */
    fun createOldEventCoversionTaxonomyAnalyticsPayload(eventName : String, eventId : String, url: String = "", metaData: String = "{}") : String {

        // This is never null: a parse failure falls back to an empty object, so the str6 and str7
        // keys are always present.
        var extraMetaDataJSONObject : JSONObject?  = try {
            val metaDataJSONObject = JSONObject(metaData)
            //remove userId and user_id
            metaDataJSONObject.remove("userId")
            metaDataJSONObject.remove("user_id")
            metaDataJSONObject
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            JSONObject()
        }

        var eventDataJSONObject = getDefaultFtEventJson()
        eventDataJSONObject.put("event", eventId)
        eventDataJSONObject.put("str5", url)
        // The same JSONObject instance is put in both keys, and it nests as an object, not a
        // string. A later change to it would show in both.
        eventDataJSONObject.put("str6", extraMetaDataJSONObject)
        eventDataJSONObject.put("str7", extraMetaDataJSONObject)

        var ftEventDataJSONObject = JSONObject()
        ftEventDataJSONObject.put("fteventdata", eventDataJSONObject)
        var eventData = ftEventDataJSONObject.toString()

        // This goes through the Unity variant, so whether a top-level userId is added depends on
        // the isTaxonomyEnabled runtime var.
        var eventsJSON = createAnalyticsPayloadForUnityEvents(eventData)

        return eventsJSON
    }

    /**
     * This function is used to create Complete Analytics Payload for new TaxonomyStructure using the eventData.
     * For example we can post events such as click_privacy_policy, click_RummyDispute etc..
     *
     * @param eventName name of the event, put as the event
     * @param url - url value, put in str5
     * @param metaData - metaData, put in str6
     * @param str1 - put in str1
     * @param str2 - JSON put in str2
     * @param str3 - not put in the payload
     * @param str4 - not put in the payload
     * @param str7 - not put in the payload
     * @param str8 - not put in the payload
     * @param str9 - not put in the payload
     * @param str10 - not put in the payload
     * @return new Analytics payload for analssytics
     */
    fun createNewAllStrsTaxonomyAnalyticsPayload(eventName : String,
                                                 url : String = "",
                                                 metaData: String = "{}",
                                                 str1 : String = "",
                                                 str2 : String = "",
                                                 str3 : String = "",
                                                 str4 : String = "",
                                                 str7 : String = "",
                                                 str8 : String = "",
                                                 str9 : String = "",
                                                 str10 : String = "") : String {
        var loggingJSONObject : JSONObject?  = try {
            val jsonObject = JSONObject(metaData)
            //remove userId and user_id
            jsonObject.remove("userId")
            jsonObject.remove("user_id")
            jsonObject
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            JSONObject()
        }

        var str2JSONObject : JSONObject?  = try {
            // The default str2 of "" is not a JSON object, so leaving str2 out takes the catch
            // path, reports to Crashlytics and sends an empty object.
            JSONObject(str2)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            JSONObject()
        }

        var eventDataJSONObject = getDefaultFtEventJson()
        eventDataJSONObject.put("event", eventName)
        eventDataJSONObject.put("str1", str1)
        // The object parsed from the str2 parameter goes into the str2 key, and metaData goes into
        // str6.
        eventDataJSONObject.put("str2", str2JSONObject)
        eventDataJSONObject.put("str5", url)
        eventDataJSONObject.put("str6", loggingJSONObject)

        var ftEventDataJSONObject = JSONObject()
        ftEventDataJSONObject.put("fteventdata", eventDataJSONObject)
        var eventData = ftEventDataJSONObject.toString()

        var eventsJSON = createAnalyticsPayloadForUnityEvents(eventData)

        return eventsJSON
    }

    /**
     * This function is used to create NewEventTaxonomy Analytics Payload specifically, like when we want to send only strs 1, 2 & 9
     *
     * For example we can post events such as permission_popup etc..
     *
     * @param eventId event id - This ID is actually used with new format
     * @param metaData - metaData to be put in str1 and str2
     * @param defaultSportsType - put in str9
     * @param sportsType - put in str9
     * @return new Analytics payload for analytics
     */
    fun createNewEventTaxonomyAnalyticsPayload(eventId : String,
                                           metaData: String = "{}",
                                           defaultSportsType : Int,
                                           sportsType : Int) : String {

        // metaData is parsed twice so str1 and str2 are separate objects that can lose different
        // keys. Example: {"journey_id":"j","action_type":"a","x":1} gives str1
        // {"journey_id":"j","x":1} and str2 {"action_type":"a","x":1}.
        var str1JSONObject : JSONObject?  = try {
            val jsonObject = JSONObject(metaData)
            //remove userId and user_id
            jsonObject.remove("userId")
            jsonObject.remove("user_id")
            jsonObject.remove("action_type")
            jsonObject.remove("popup_type")
            jsonObject
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            JSONObject()
        }

        var str2JSONObject : JSONObject?  = try {
            val jsonObject = JSONObject(metaData)
            //remove userId and user_id
            jsonObject.remove("userId")
            jsonObject.remove("user_id")
            jsonObject.remove("initiation_point")
            jsonObject.remove("journey_id")
            jsonObject
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            JSONObject()
        }

        // Both values are stored as JSON numbers.
        var str9JSONObject = JSONObject()
        str9JSONObject.put("defaultSportsType", defaultSportsType)
        str9JSONObject.put("sportsType", sportsType)


        var eventDataJSONObject = getDefaultFtEventJson()
        eventDataJSONObject.put("event", eventId)
        eventDataJSONObject.put("str1", str1JSONObject)
        eventDataJSONObject.put("str2", str2JSONObject)
        eventDataJSONObject.put("str9", str9JSONObject)

        var ftEventDataJSONObject = JSONObject()
        ftEventDataJSONObject.put("fteventdata", eventDataJSONObject)
        var eventData = ftEventDataJSONObject.toString()

        var eventsJSON = createAnalyticsPayloadForUnityEvents(eventData)

        return eventsJSON

    }

    /**
     * This function is used to create NewTaxonomy Analytics Payload specifically, like when we want to send only four strs
     *
     * For example we can post events such as permission_popup etc..
     *
     * @param eventName name of the event, converted together with eventID into the new event name
     * @param eventID event id - This ID is actually used with new format
     * @param eventVersion value for str5
     * @param metaDataExtra metaData that can be put in str6
     * @param metaData metaData for str6 or str7
     * @param isSortedDifferently do we have to add hardware_id, device_model & device_vendor or not?
     * @param isStandardDS if 'true' : metaDataExtra will be put in str6, metaData will be put in str7;
     *                                   else, metaData will be put in str6 and "" will be put in str7
     * @return new Analytics payload for analssytics
     */
    fun createNewTaxonomyAnalyticsPayload(eventName : String,
                                          eventID : String,
                                          eventVersion: String,
                                          metaDataExtra: String,
                                          metaData: String,
                                          isSortedDifferently : Boolean,
                                          isStandardDS : Boolean
    ) : String {



        // Unlike metaData, metaDataExtra keeps any userId or user_id it contains.
        var extraMetaDataJSONObject : JSONObject?  = try {
            JSONObject(metaDataExtra)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            JSONObject()
        }

        var loggingJSONObject : JSONObject?  = try {
            val finalMetaData : JSONObject = JSONObject(metaData)
            //remove userId and user_id
            finalMetaData.remove("userId")
            finalMetaData.remove("user_id")
            finalMetaData
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            JSONObject()
        }

        // Add device_id, device_model & device_vendor to the Taxonomy
        if (isSortedDifferently) {
            try {
                loggingJSONObject?.put("hardware_id", NativeUtil.getDeviceId(KrakenApplication.applicationContext))
                loggingJSONObject?.put("device_vendor", Build.MANUFACTURER)
                loggingJSONObject?.put("device_model", Build.MODEL)
            } catch (e : Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        }

        var eventDataJSONObject = getDefaultFtEventJson()
        // Example: eventName "shown" with eventId "permission/pop.up" becomes
        // "permission_pop_up_shown".
        eventDataJSONObject.put("event", convertEventNameForNewFormat(eventName, eventID))
        eventDataJSONObject.put("str5", eventVersion)
        if (isStandardDS) {
            // An empty metaDataExtra, including one that failed to parse, is sent as the string ""
            // rather than {}.
            if (extraMetaDataJSONObject?.length() == 0) {
                eventDataJSONObject.put("str6", "")
            } else {
                eventDataJSONObject.put("str6", extraMetaDataJSONObject)
            }
            eventDataJSONObject.put("str7", loggingJSONObject)
        } else {
            eventDataJSONObject.put("str6", loggingJSONObject)
            eventDataJSONObject.put("str7", "")
        }

        var ftEventDataJSONObject = JSONObject()
        ftEventDataJSONObject.put("fteventdata", eventDataJSONObject)
        var eventData = ftEventDataJSONObject.toString()

        var eventsJSON = createAnalyticsPayloadForUnityEvents(eventData)

        return eventsJSON

    }

    /**
     * This function creates the default ft event JSON with the common app, device and user details.
     */
    private fun getDefaultFtEventJson() : JSONObject {

        val preferenceManager = PreferenceManager.getInstance()
        val eventDataJSONObject = JSONObject()

        // Every ft event starts from these keys, and callers then overwrite event and add strN
        // fields. The geo, screen size and ip fields are always present as empty strings.
        eventDataJSONObject.put("ismobilephone", false)
        eventDataJSONObject.put("istablet", false)
        eventDataJSONObject.put("activeProduct", FlavorManager.getBuildFlavor())
        val context = KrakenApplication.applicationContext
        eventDataJSONObject.put("app_version", context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "")
        eventDataJSONObject.put("channelId", getCurrentChannelId())
        // The timestamp is the time the payload was built, not the time it is posted.
        eventDataJSONObject.put("timestamp", System.currentTimeMillis())
        eventDataJSONObject.put("appSessionId", preferenceManager.ssid)
        // userId is sent as a string in this block.
        eventDataJSONObject.put("userId",
            preferenceManager.userId.toString()
        )
        eventDataJSONObject.put("geo_latitude", "")
        eventDataJSONObject.put("geo_longitude", "")
        eventDataJSONObject.put("geoLocState", preferenceManager.currentState)
        eventDataJSONObject.put("city", preferenceManager.currentCity)
        eventDataJSONObject.put("diagonalscreensize", "")
        eventDataJSONObject.put("ip", "")

        return eventDataJSONObject

    }

    /**
     * This function is used to send/post an analyticsEvent of Generic Type.
     * For example we can post events such as pgAppActionEvent, permissionActionEvent, dlPopupActionEvent etc..
     *
     * @param analyticsEventName name of the analytics event to post
     * @param eventName name of the event
     * @param eventId event id
     * @param eventUrl page url
     * @param callbackEventName name of the callback event
     * @param callbackEventType type of the callback event
     */
    fun trackEventWithMetaData(analyticsEventName: String, eventName: String, eventId: String, eventUrl: String, part1: String? = null, part2: String? = null, part3 : String? = null, part4 : String? = null, part5: String? = null, part6: String? = null, part7: String? = null, part8: String? = null, part9: String? = null, part10: String? = null, callbackEventName: String="", callbackEventType: String="") {
        // One timestamp is taken before the metadata is built and is used for the whole event.
        val timeStamp = System.currentTimeMillis()
        val eventData = JSONObject().also {
            it.put("event", eventName)
            it.put("id", eventId)
            val metaData = NativeUtil.getDLMetadata(part1, part2, part3, part4, part5, part6, part7, part8, part9, part10)
            it.put("metadata", metaData)
            it.put("metadata_extra", metaData)
            it.put("url", eventUrl)
            it.put("timestamp", timeStamp)
            it.put("gameId", "null")
        }
        val payload = createAnalyticsPayload(eventData.toString())
        sendAnalyticsEvent(analyticsEventName, payload, callbackEventName, callbackEventType)

    }

    fun trackEventWithoutMetaData(analyticsEventName: String, eventName: String, eventId: String, metadata: String, callbackEventName: String = "", callbackEventType: String = "") {
        val timeStamp = System.currentTimeMillis()
        val eventData = JSONObject().also {
            it.put("event", eventName)
            it.put("id", eventId)
            it.put("metadata_extra", metadata)
            it.put("timestamp", timeStamp)
            it.put("gameId", "null")
        }
        val payload = createAnalyticsPayload(eventData.toString())
        sendAnalyticsEvent(analyticsEventName, payload, callbackEventName, callbackEventType)

    }

    /**
     * This function is used to send/post an analyticsEvent of Generic Type with init timing metadata.
     * For example we can post events such as pgAppActionEvent, permissionActionEvent, dlPopupActionEvent etc..
     *
     * @param analyticsEventName name of the analytics event to post
     * @param eventName name of the event
     * @param eventId event id
     * @param eventUrl page url
     * @param timing timing flag for the metadata
     * @param callbackEventName name of the callback event
     * @param callbackEventType type of the callback event
     */
    fun trackEventUserTimingWithMetaData(analyticsEventName: String, eventName: String, eventId: String, eventUrl: String, part1: String? = null, part2: String? = null, part3 : String? = null, part4 : String? = null, part5: String? = null, part6: String? = null, part7: String? = null, part8: String? = null, part9: String? = null, part10: String? = null, part11: String? = null, timing : Boolean, callbackEventName: String="", callbackEventType: String="") {
        val eventData = JSONObject().also {
            // The keys are eventName and eventId rather than event and id, and no timestamp is
            // added, unlike the other track methods.
            it.put("eventName", eventName)
            it.put("eventId", eventId)
            val metaData = NativeUtil.getDLMetadataForInitTiming(part1, part2, part3, part4, part5, part6, part7, part8, part9, part10, part11, timing)
            it.put("metadata", metaData)
        }
        val payload = createAnalyticsPayload(eventData.toString())
        sendAnalyticsEvent(analyticsEventName, payload, callbackEventName, callbackEventType)

    }

    /**
     * This function is used to generate and return analytics eventData in string form
     */
    fun generateAnalyticsEventData(eventName: String, eventId: String, metadata: String, url: String): String {
        var eventData: String
        try {
            val currentTimeStamp = System.currentTimeMillis()
            val eventDataJson = JSONObject().also { json ->
                json.put("event", eventName)
                json.put("id", eventId)
                json.put("metadata", metadata)
                json.put("metadata_extra", metadata)
                json.put("url", url)
                json.put("gameId", "null")
                json.put("timestamp", currentTimeStamp)
            }
            eventData = eventDataJson.toString()
        } catch (exc: Exception) {
            // Exceptions reach the caller; unlike the payload builders, this returns no ""
            // fallback.
            throw exc
        }
        return eventData
    }


    /**
     * This function builds the analytics event data for the bot data
     */
    fun getAnalyticalEventsForBotData(
        eventName: String?,
        eventId: String?,
        metadataExtra: String?,
        timeStamp: String?,
        url: String?
    ): String {
        val eventsJson = JSONObject()
        try {
            eventsJson.put("event", eventName)
            eventsJson.put("id", eventId)
            eventsJson.put("metadata", metadataExtra)
            // A supplied timeStamp stays a string, while the fallback is epoch millis as a number,
            // so the field's JSON type depends on the caller.
            eventsJson.put("timestamp", timeStamp ?: Date().time)
            eventsJson.put("url", url)
            eventsJson.put("userId", PreferenceManager.getInstance().userId)
        } catch (e: Exception) {
            // On failure the keys put before the exception are still returned.
            e.printStackTrace()
        }
        return eventsJson.toString()
    }

    /**
     * This function returns the royal entry analytics metadata in JSON form, or "" on failure.
     */
    fun getRoyalEntryAnalyticsMetadata(
        ticketId: String?,
        isInstallment: Boolean,
        amount: String,
        installmentNumber: Int?,
        tournamentCount: Int?,
        errorCode: Int?,
        failureReason: String?
    ): String {
        return try {
            val gson = Gson()
            val deviceId = NativeUtil.getDeviceId(KrakenApplication.applicationContext)
            val royalEntryAnalyticsMetaData = RoyalEntryAnalyticsMetaData()
            royalEntryAnalyticsMetaData.deviceId = deviceId
            royalEntryAnalyticsMetaData.username = PreferenceManager.getInstance().loggedInUserName
            royalEntryAnalyticsMetaData.userId = PreferenceManager.getInstance().userId.toString()
            // A non-numeric ticketId throws NumberFormatException, and the whole method then
            // returns "". A null ticketId stays null.
            royalEntryAnalyticsMetaData.ticketId = ticketId?.toLong()
            royalEntryAnalyticsMetaData.isInstallment = isInstallment
            royalEntryAnalyticsMetaData.amount = amount
            royalEntryAnalyticsMetaData.installmentNumber = installmentNumber
            royalEntryAnalyticsMetaData.tournamentCount = tournamentCount
            royalEntryAnalyticsMetaData.errorCode = errorCode
            royalEntryAnalyticsMetaData.failureReason = failureReason
            gson.toJson(royalEntryAnalyticsMetaData)
        } catch (e: Exception) {
            ""
        }
    }


    /**
     * This function returns the channel id of the current flavor.
     */
    private fun getCurrentChannelId(): Int {
        // The Ludo check runs first, so a flavor that also passes the RC check gets 6003.
        return when {
            FlavorManager.isAnyLudoFlavor() -> 6003
            FlavorManager.isActiveFlavorRC() -> 3
            else -> 2003
        }
    }

    /**
     * This function is used to send/post an analyticsEvent to inform a permission action event.
     * This is similar to sendAnalyticsEvent fit this
     *
     * Send isPermAlreadyPresent, isNeverAskAgainClicked, allowClicked & denyClicked
     */
    fun fireNativePermissionPopupClickEvent(
        originId: String,
        permissionType: String,
        isPermAlreadyPresent : Boolean,
        isNeverAskAgainClicked : Boolean,
        allowClicked : Boolean,
        denyClicked : Boolean
    ) {
        // A non-numeric originId makes toInt() throw before anything is sent, so neither event
        // fires.
        try {
            // Generate metadata
            val generatedPermissionMetadata = PermissionAnalyticsMetadata.Builder(
                    KrakenApplication.applicationContext,
                    getCurrentChannelId(),
                    getOriginTypeFromId(originId.toInt(), getCurrentChannelId()),
                    permissionType,
                    getUserName(),
                    getUserId().toString()

            ).setPermissionAlreadyAvailableOrNot(isPermAlreadyPresent)
                    .setNeverAskAgainClickedOrNot(isNeverAskAgainClicked)
                    .setAllowClickedOrNot(allowClicked)
                    .setDenyClickedOrNot(denyClicked)
                    .setActionType(allowClicked)
                    .setPopupType(permissionType)
                    .build()

            // Two events are sent for one click: the new taxonomy payload first, then the old
            // format through sendPermissionAnalyticsEvent. Both are asynchronous.
            val nativePermissionMetadata = Gson().toJson(generatedPermissionMetadata)
            sendAnalyticsEvent(
                "clickStreamData",
                createOldEventCoversionTaxonomyAnalyticsPayload("shown",
                "permission_pop_up_shown","",nativePermissionMetadata)
            )


            // Fire a triggerEvent to the analytics here
            sendPermissionAnalyticsEvent("click", "permission_pop_up_shown", Gson().toJson(generatedPermissionMetadata))
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * This function is used to send/post an analyticsEvent to inform a permission pop-up shown event.
     *
     * Send isPermAlreadyPresent, journeyId, actionType & denyClicked
     */
    fun fireNativePermissionPopupShownEvent(
        originId: String,
        permissionType: String,
        isPermAlreadyPresent : Boolean,
        initPoint : String = "",
        journeyId : String = "",
        actionType : Boolean,
        denyClicked : Boolean
    ) {
        try {
            // A non-empty initPoint is used as the origin type directly, so originId is parsed
            // only when initPoint is empty.
            val generatedPermissionMetadata = PermissionAnalyticsMetadata.Builder(
                    KrakenApplication.applicationContext,
                    getCurrentChannelId(),
                    if (initPoint.isEmpty()) getOriginTypeFromId(originId.toInt(), getCurrentChannelId()) else initPoint,
                    permissionType,
                    getUserName(),
                    getUserId().toString()
            ).setPermissionAlreadyAvailableOrNot(isPermAlreadyPresent)
                    .setJourneyId(journeyId)
                    .setActionType(actionType)
                    .setDenyClickedOrNot(denyClicked)
                    .build()

            val nativePermissionMetadata = Gson().toJson(generatedPermissionMetadata)
            sendAnalyticsEvent(
                    "clickStreamData",
                    createOldEventCoversionTaxonomyAnalyticsPayload("shown",
                            "permission_pop_up_shown",
                            "",
                            nativePermissionMetadata)
            )

        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * This function is used to send/post an analyticsEvent to inform the bottomSheet shown event.
     */
    fun firePermissionBottomSheetShownEvent(
        originId: String,
        permissionType: String,
        hardDenyRationale: Boolean,
        initPoint : String,
        journeyId : String,
        defaultSportsType : Int,
        sportsType : Int
    ) {
        try {
            // When initPoint is empty, a non-numeric originId throws and no event is sent.
            val generatedPermissionMetadata = PermissionAnalyticsMetadata.Builder(
                    KrakenApplication.applicationContext,
                    getCurrentChannelId(),
                    if (initPoint.isEmpty()) getOriginTypeFromId(originId.toInt(), getCurrentChannelId()) else initPoint,
                    permissionType,
                    getUserName(),
                    getUserId().toString()
            ).setHardDenyRationaleOrNot(hardDenyRationale)
                    .setActionType(true)     // Always true for the shown event
                    .setPopupType(permissionType)  // PopupType is the permission
                    .setJourneyId(journeyId)
                    .build()

            val nativePermissionMetadata = Gson().toJson(generatedPermissionMetadata)

            // Only the new event taxonomy payload is sent here; the two sports types end up in
            // str9.
            sendAnalyticsEvent(
                "clickStreamData",
            AnalyticsUtil.createNewEventTaxonomyAnalyticsPayload(
                "permission_bottom_sheet_shown",
                nativePermissionMetadata,
                defaultSportsType,
                sportsType)
            )
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * This function is used to send/post an analyticsEvent to inform the shown event.
     */
    fun fireRationaleDialogBoxShownEvent(
        originId: String,
        permissionType: String,
        hardDenyRationale: Boolean
    ) {
        // A non-numeric originId throws inside the try, so no event is sent.
        try {
            val generatedPermissionMetadata = PermissionAnalyticsMetadata.Builder(KrakenApplication.applicationContext, getCurrentChannelId(), getOriginTypeFromId(originId.toInt(), getCurrentChannelId()), permissionType, getUserName(), getUserId().toString())
                    .setHardDenyRationaleOrNot(hardDenyRationale)
                    .build()

            sendPermissionAnalyticsEvent("shown", "rational_dailog_box_shown",
                    Gson().toJson(generatedPermissionMetadata))
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * This function is used to send/post an analyticsEvent to inform that user clicks on "OK" button on permission request dialog box.
     */
    fun fireRationaleDialogBoxOkClickEvent(
        originId: String,
        permissionType: String
    ) {
        // As in the other rationale events, a bad originId skips the event and only reports to
        // Crashlytics.
        try {

            val generatedPermissionMetadata = PermissionAnalyticsMetadata.Builder(KrakenApplication.applicationContext, getCurrentChannelId(), getOriginTypeFromId(originId.toInt(), getCurrentChannelId()), permissionType, getUserName(), getUserId().toString())
                    .build()
            sendPermissionAnalyticsEvent("click", "rational_dailog_box_click", Gson().toJson(generatedPermissionMetadata))
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * This function is used to send/post an analyticsEvent to inform that user clicks on "Not Now" button on permission request dialog box.
     */
    fun fireRationaleDialogBoxNotNowClickEvent(
        originId: String,
        permissionType: String
    ) {
        try {
            val generatedPermissionMetadata = PermissionAnalyticsMetadata.Builder(KrakenApplication.applicationContext, getCurrentChannelId(), getOriginTypeFromId(originId.toInt(), getCurrentChannelId()), permissionType, getUserName(), getUserId().toString())
                    .build()
            sendPermissionAnalyticsEvent("click", "rational_dailog_box_closed", Gson().toJson(generatedPermissionMetadata))
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    private fun getUserName(): String {
        // This reads "username" from the "sprefLoggedInOnce" preferences and falls back to "" when
        // nothing is stored.
        return PreferenceManager.getInstance().getString(KrakenApplication.applicationContext, "sprefLoggedInOnce", "username", "") ?: ""
    }

    private fun getUserId(): Long {
        return PreferenceManager.getInstance().userId
    }

    /**
     * This function is used to send/post an analyticsEvent to inform that user clicks on "Continue" button on permission request dialog box.
     */
    fun fireRationaleDialogBoxContinueClickEventLudo(permissionOriginId: Int, permissionType: String) {
        // The Ludo variants take an already numeric origin id, so no parse can fail here.
        try {
            val generatedPermissionMetadata = PermissionAnalyticsMetadata.Builder(KrakenApplication.applicationContext,
                    getCurrentChannelId(), getOriginTypeFromId(permissionOriginId, getCurrentChannelId()),
                    permissionType, getUserName(), getUserId().toString()).build()
            sendPermissionAnalyticsEvent("click", "rational_dailog_box_continue_click", Gson().toJson(generatedPermissionMetadata))
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * This function is used to send/post an analyticsEvent to inform that user clicks on "NOT NOW" button on permission request dialog box.
     */
    fun fireRationaleDialogBoxNotNowClickEventLudo(
        permissionOriginId: Int,
        permissionType: String
    ) {
        try {
            val generatedPermissionMetadata = PermissionAnalyticsMetadata.Builder(KrakenApplication.applicationContext, getCurrentChannelId(), getOriginTypeFromId(permissionOriginId, getCurrentChannelId()), permissionType, getUserName(), getUserId().toString())
                    .build()
            sendPermissionAnalyticsEvent("click", "rational_dailog_box_not_now_click", Gson().toJson(generatedPermissionMetadata))
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * This function is used to send/post an analyticsEvent to inform the user click event for "Go To Settings".
     */
    fun fireRationaleDialogBoxGotoSettingsClickEventLudo(
        permissionOriginId: Int,
        permissionType: String
    ) {
        try {
            val generatedPermissionMetadata = PermissionAnalyticsMetadata.Builder(KrakenApplication.applicationContext, getCurrentChannelId(), getOriginTypeFromId(permissionOriginId, getCurrentChannelId()), permissionType, getUserName(), getUserId().toString())
                    .build()
            sendPermissionAnalyticsEvent("click", "rational_dailog_box_go_to_settings_click", Gson().toJson(generatedPermissionMetadata))
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * This function returns the human readable origin type.
     */
    private fun getOriginTypeFromId(permissionOriginId: Int, channelId: Int): String {
        // 3 is the value getCurrentChannelId returns for the RC flavor, so RC uses the RC ordinal
        // mapping and every other channel uses the MEC mapping.
        val permOriginIDAsEnum = if (channelId == 3) {
            NativeUtil.assignRCOriginIdFromItsOrdinal(permissionOriginId)
        } else {
            NativeUtil.assignMECOriginIdFromItsOrdinal(permissionOriginId)
        }
        val originType = permOriginIDAsEnum.toString()
        Logger.i(TAG,"Origin Id is :: $permissionOriginId :: Permission Enum is :: $originType")
        return originType
    }

    /**
     * The notification tracking form: category, action, label and campaign info stand for the
     * event name, event id, url and metadata.
     */
    fun createNewTaxonomyAnalyticsPayload(category: String, action: String, label: String, campaign_info: String): String {
        return createNewTaxonomyAnalyticsPayload(category, action, label, campaign_info, false, false)
    }

    /**
     * This function is used to create Complete Analytics Payload for new TaxonomyStructure using the eventData.
     * For example we can post events such as click_privacy_policy, click_RummyDispute etc..
     *
     * @param eventName name of the event, converted together with eventId into the new event name
     * @param eventId event id - This ID is actually used with new format
     * @param url page url
     * @param metaData metadata for str6 or str7
     * @param payloadHasDeviceInfo do we have to add hardware_id, device_model & device_vendor or not?
     * @param putMetadataInStr7 if 'true' : "" will be put in str6 and metaData in str7;
     *                          else, metaData will be put in str6 and "" in str7
     * @return new Analytics payload for new metric format
     */
    fun createNewTaxonomyAnalyticsPayload(eventName : String,
                                          eventId : String,
                                          url: String = "",
                                          metaData: String = "{}",
                                          payloadHasDeviceInfo : Boolean = false,
                                          putMetadataInStr7 : Boolean = false
                                          ) : String {

        // A metaData that fails to parse becomes an empty object, so device info can still be
        // added to it.
        var loggingJSONObject : JSONObject?  = try {
            val jsonObject = JSONObject(metaData)
            //remove userId and user_id
            jsonObject.remove("userId")
            jsonObject.remove("user_id")
            jsonObject
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            JSONObject()
        }

        // Add device_id, device_model & device_vendor to the Taxonomy
        if (payloadHasDeviceInfo) {
            try {
                loggingJSONObject?.put("hardware_id", NativeUtil.getDeviceId(KrakenApplication.applicationContext))
                loggingJSONObject?.put("device_vendor", Build.MANUFACTURER)
                loggingJSONObject?.put("device_model", Build.MODEL)
            } catch (e : Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        }

        var eventDataJSONObject = getDefaultFtEventJson()
        eventDataJSONObject.put("event", convertEventNameForNewFormat(eventName, eventId))
        eventDataJSONObject.put("str5", url)
        //metadata goes either in str6 or in str7
        if (putMetadataInStr7) {
            eventDataJSONObject.put("str6", "")
            eventDataJSONObject.put("str7", loggingJSONObject)
        } else {
            eventDataJSONObject.put("str6", loggingJSONObject)
            eventDataJSONObject.put("str7", "")
        }

        var ftEventDataJSONObject = JSONObject()
        ftEventDataJSONObject.put("fteventdata", eventDataJSONObject)
        var eventData = ftEventDataJSONObject.toString()

        var eventsJSON = createAnalyticsPayloadForUnityEvents(eventData)

        return eventsJSON

    }

    /**
     * This function is used to convert event name provided in old Taxonomy format to new format:
     * eventId and eventName, each with slashes and dots replaced by underscores and with whitespace and
     * other non alphanumeric characters trimmed at both ends, joined by an underscore.
     */
    private fun convertEventNameForNewFormat(eventName: String, eventId: String) : String {
        // Underscores made by replace count as non-alphanumeric, so trim strips them again at the
        // ends. Example: eventId "/lobby/home." and eventName " click " give "lobby_home" + "_" +
        // "click" = "lobby_home_click". An empty eventName still leaves the joining underscore, as
        // in "lobby_home_".
        return eventId
            // Replace slashes and dots with underscores, in case the eventId is provided
            .replace("/", "_")
            .replace(".", "_")
            .trim { it.isWhitespace() || !it.isLetterOrDigit() }
            .plus("_")
            // Replace slashes and dots with underscores, in case the eventName is provided
            .plus(eventName
                .replace("/", "_")
                .replace(".", "_")
                .trim { it.isWhitespace() || !it.isLetterOrDigit() }
            )

    }

}
