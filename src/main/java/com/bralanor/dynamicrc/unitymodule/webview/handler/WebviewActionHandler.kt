/*
 * Routes numbered messages (mids) sent by one webview to native actions, and carries the results
 * back to that webview, to Unity, or into stored preferences. The handler is built for one
 * webviewId and reads that webview's entry from BaseWebviewUtility.utilityWebviewIdMap.
 * canHandleMid filters the mids and handleMidProcessing dispatches each accepted one. Replies to
 * the page go out through BaseWebviewUtility.sendLegoEventToWebview with a numeric event id.
 * Messages to Unity are wrapped in PGEvent pairs and passed to
 * ComplexLayerCommInterface.onRouterResponse. The only mutable state is the EDS subscription,
 * which is replaced each time the page asks for EDS events.
 */
package com.bralanor.dynamicrc.unitymodule.webview.handler

import android.app.Activity
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebViewHelper
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.webview.PurchaseInfoModel
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.eds.EdsMessageHandler
import com.bralanor.coregame.common.utility.fingerprint.FingerPrintUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.unitymodule.AddCashPermissionActivity
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewHandler
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import com.bralanor.pgwebview.ui.OverlayWebviewActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.json.JSONException
import org.json.JSONObject

/**
 * One instance serves exactly one webviewId. The map entry for that id must exist before
 * construction, because the two fields below copy from it only once, while the methods that
 * re-read the map (lobby close, performance stop, royal entry) see the entry as it is at call
 * time.
 */
class WebviewActionHandler(private val webviewId: String) : BaseWebviewHandler {

    private val TAG = "WebviewActionHandler"

    /**
     * Null when the map has no entry for webviewId; every Unity-bound message in this class goes
     * through eventCommInterface?.let, so it then silently sends nothing.
     */
    private val eventCommInterface: ComplexLayerCommInterface? =
        BaseWebviewUtility.utilityWebviewIdMap[webviewId]?.eventCommInterface
    /**
     * When null, close, back, load and animate calls do nothing, and the null is handed as-is to
     * every sendLegoEventToWebview call.
     */
    private val webViewOperationHandler: WebviewOperation? =
        BaseWebviewUtility.utilityWebviewIdMap[webviewId]?.webViewOperationHandler

    /**
     * Cold mapping: nothing is parsed until MID_SEND_EDS_EVENTS subscribes, and from then on each
     * emission's ntfrMsgsInJsonFmt string is parsed by Gson into a JsonObject.
     */
    private val edsMessageNotifier: Observable<JsonObject> = EdsMessageHandler.EDSMessageObservable.map{
        Gson().fromJson(it.ntfrMsgsInJsonFmt, JsonObject::class.java)
    }

    /**
     * Holds at most one live subscription; this class disposes it only before subscribing again,
     * and the public var leaves any other disposal to callers.
     */
    var edsMessageNotifierDisposable : Disposable? = null

    /**
     * Every mid accepted here has its own branch in handleMidProcessing, so adding a mid means
     * changing both methods; a mid missing from this list never reaches the dispatcher.
     */
    override fun canHandleMid(mid: Int): Boolean {
        return when (mid) {
            Constants.WebViews.MID_SEND_CONFIGURATION,
            Constants.WebViews.MID_SEND_EDS_EVENTS,
            Constants.WebViews.MID_BACK_BUTTON_EVENT,
            Constants.WebViews.MID_GO_TO_LOBBY_EVENT,
            Constants.WebViews.MID_CASH_BALANCE_UPDATE,
            Constants.WebViews.MID_USER_DETAILS_SAVED,
            Constants.WebViews.MID_CLOSE_MIN_MAX_OVERLAY,
            Constants.WebViews.MID_PASSWORD_CREATE_EVENT,
            Constants.WebViews.MID_OPEN_SHARE_INTENT,
            Constants.WebViews.MID_LAUNCH_WHATSAPP_SHARE,
            Constants.WebViews.MID_WHATSAPP_REMIND,
            Constants.WebViews.MID_ADDRESS_CACHE_EVENT,
            Constants.WebViews.MID_ADDRESS_FORM_CACHE_EVENT,
            Constants.WebViews.MID_KYC_TOGGLE_EVENT,
            Constants.WebViews.MID_PAN_KYC_SUCCESS_FIREBASE_EVENT,
            Constants.WebViews.MID_LAUNCH_HAPTIK_CHAT,
            Constants.WebViews.MID_WHATSAPP_CHAT_BOT,
            Constants.WebViews.MID_WHATSAPP_STATUS,
            Constants.WebViews.MID_REWARD_STORE_ADD_CASH,
            Constants.WebViews.MID_FIRE_APPSFLYER_EVENTS,
            Constants.WebViews.MID_FIREBASE_PERFORMANCE_RESPONSE,
            Constants.WebViews.MID_UPDATE_LOBBY_BALANCE,
            Constants.WebViews.MID_MESSAGE_TO_UNITY -> return true
            else -> return false
        }
    }

    /**
     * String actions are never claimed, so processAction below only logs.
     */
    override fun canHandleAction(action: String): Boolean {
        return false
    }

    /**
     * data is the raw string from the page; each branch decides on its own whether to parse it as
     * JSON, and a mid with no branch has no effect.
     */
    override fun handleMidProcessing(mid: Int, data: String) {
        when (mid) {
            Constants.WebViews.MID_SEND_CONFIGURATION -> {
                // Ignores data and answers with WebViewHelper's configuration under event id 2.
                BaseWebviewUtility.sendLegoEventToWebview(2,WebViewHelper.retrieveConfigurationData(),webViewOperationHandler)
            }
            Constants.WebViews.MID_BACK_BUTTON_EVENT -> {
                // A live overlay activity is closed outright by back; in every other case
                // (fullscreen activity, finishing activity, or none) back only steps back in the
                // webview history.
                val activity = KrakenApplication.webviewActivity
                if (activity != null && !activity.isFinishing && activity is OverlayWebviewActivity) {
                    webViewOperationHandler?.closeWebview()
                } else {
                    webViewOperationHandler?.goBackInWebview()
                }
            }
            Constants.WebViews.MID_GO_TO_LOBBY_EVENT -> {
                // A royal entry purchase is answered inside the check, which closes the webview
                // itself, so the lobby teardown below is skipped entirely.
                if (checkForRoyalEntryTournamentPurchase(data)) {
                    return
                } else {
                    webViewOperationHandler?.animatedScaleToWebview(0F, 1F, 1000F)
                    // The map is read again here, at call time, rather than relying on the fields
                    // copied at construction.
                    val utility = BaseWebviewUtility.utilityWebviewIdMap[webviewId]
                    utility?.closeWebview()

                    try {
                        val activityStack: ArrayList<Activity> = KrakenApplication.activityStack
                        // Matches are first gathered into a separate list, so the loop over
                        // activityStack finishes before any activity is asked to close.
                        val activityListToFinish: ArrayList<Activity> = ArrayList<Activity>()

                        for (activity in activityStack) {
                            if (activity is FullscreenWebviewActivity || activity is AddCashPermissionActivity) {
                                activityListToFinish.add(activity)
                            }
                        }

                        for (item in activityListToFinish) {
                            // runOnUiThread puts finish on the main thread whichever thread called
                            // this handler. isFinishing is checked only when the posted block
                            // runs, so an activity that has begun closing by then is not finished
                            // twice.
                            item.runOnUiThread {
                                if (!item.isFinishing) item.finish()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // An exception stops the loop, and any activities not yet posted stay
                        // open.
                        CrashlyticsUtility.logException(e)
                    }
                }
            }
            Constants.WebViews.MID_PASSWORD_CREATE_EVENT -> {
                // The session flag is set before the password is checked, so it becomes true even
                // when data is blank.
                NativeUtil.setUserSessionVar("isAddressFormFilledSuccess", true)
                // trim { it <= ' ' } strips spaces and ASCII control characters, so data such as "
                // \n" does not overwrite the stored password, while non-blank data is saved
                // untrimmed.
                if (data.trim { it <= ' ' }.isNotEmpty()) {
                    PreferenceManager.getInstance().setPassword(data)
                }
            }
            Constants.WebViews.MID_WHATSAPP_REMIND -> {
                NativeUtil.launchWhatsAppRemind(data)
            }
            Constants.WebViews.MID_OPEN_SHARE_INTENT -> {
                NativeUtil.launchShareIntent(data, null, webViewOperationHandler)
            }
            Constants.WebViews.MID_LAUNCH_WHATSAPP_SHARE -> {
                try {
                    // Non-JSON data throws and is logged; JSON whose "via" is not "whatsapp" is
                    // ignored. For example {"via":"whatsapp"} launches the share with the whole
                    // raw string, while {"via":"sms"} does nothing.
                    val dataJsonObject = JSONObject(data)
                    if (dataJsonObject.has("via") && dataJsonObject.optString("via") == "whatsapp") {
                        NativeUtil.launchWhatsAppShare(data, webViewOperationHandler)
                    }
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                    CrashlyticsUtility.logException(ex)
                }
            }
            Constants.WebViews.MID_ADDRESS_CACHE_EVENT -> {
                // Ignores incoming data and replies under event 302 with the stored address cache
                // and the saved geolocation pincode, which defaults to "" when none is stored.
                val finalData = JsonObject()
                val preferenceManager : PreferenceManager = PreferenceManager.getInstance()
                finalData.addProperty("cachedData", preferenceManager.addressFormCache)
                finalData.addProperty("pinCode", preferenceManager.getUnitySharedPref().getString("geolocation_pincode", "").toString())
                BaseWebviewUtility.sendLegoEventToWebview(302,finalData,webViewOperationHandler)
            }
            Constants.WebViews.MID_ADDRESS_FORM_CACHE_EVENT -> {
                try {
                    // Pairs with MID_ADDRESS_CACHE_EVENT: the "cachedData" string stored here is
                    // the value that branch returns later. getString throws when the key is
                    // missing, so in that case nothing is stored and the 304 acknowledgement (an
                    // empty JSON object) is not sent.
                    val addressData = JSONObject(data)
                    PreferenceManager.getInstance().setAddressFormCache(addressData.getString("cachedData"))
                    BaseWebviewUtility.sendLegoEventToWebview(304,JSONObject(),webViewOperationHandler)
                }catch (ex : Exception){
                    ex.printStackTrace()
                    CrashlyticsUtility.logException(ex)
                }
            }
            Constants.WebViews.MID_PAN_KYC_SUCCESS_FIREBASE_EVENT -> {
                // Raw data is forwarded to analytics first, so the event fires even when the
                // parsing below fails.
                NativeUtil.fireFirebaseEvents(data)
                try {
                    val json = JSONObject(data)
                    // eventData is read as a string and parsed a second time, so it is handled as
                    // JSON nested inside the outer message.
                    if (json.has("eventName") && json.getString("eventName") == "kyc_status" && json.has("eventData")) {
                        val eventDataString = json.getString("eventData")
                        val eventData = JSONObject(eventDataString)

                        if (eventData.has("kycStatus")) {
                            // Any kycStatus value is stored and sets IS_KYC_SUCCESS. For example,
                            // status "2" stores "2" and sets the flag, while "4" also triggers
                            // getUserDetails; optString turns a numeric 4 into "4", so both forms
                            // match.
                            PreferenceManager.getInstance().setKycStatus(eventData.get("kycStatus").toString())
                            NativeUtil.setUserSessionVar("IS_KYC_SUCCESS", true)
                            if (eventData.optString("kycStatus") == "4") { // KYC approved
                                FingerPrintUtility.getUserDetails("KYC Success")
                            }
                        } else {
                            Log.d(TAG, "kycStatus attribute not present.")
                        }
                    }
                    // panStatus is read from the top-level object, not from eventData, and is
                    // checked whatever eventName is. Value "9" additionally fetches user details.
                    if (json.has("panStatus")) {
                        PreferenceManager.getInstance().setPanStatus(json.get("panStatus").toString())
                        NativeUtil.setUserSessionVar("IS_PAN_SUCCESS", true)
                        if (json.optString("panStatus") == "9") { // PAN approved
                            FingerPrintUtility.getUserDetails("PAN verification Success")
                        }
                        Log.d(TAG, "panStatus attribute was present. panStatus : " + json.get("panStatus"))
                    }
                } catch (ex: Exception) {
                    // Failures are only reported; any steps that ran before the throw, such as a
                    // stored kycStatus, stay in effect.
                    CrashlyticsUtility.logException(ex)
                }
            }
            Constants.WebViews.MID_USER_DETAILS_SAVED -> {
                onUserDetailsSaved()
            }
            Constants.WebViews.MID_CASH_BALANCE_UPDATE -> {
                onCashBalanceUpdated()
            }
            Constants.WebViews.MID_CLOSE_MIN_MAX_OVERLAY -> {
                closeMinMaxOverlay()
            }
            Constants.WebViews.MID_FIRE_APPSFLYER_EVENTS -> {
                NativeUtil.fireAppsflyerEvents(data)
            }
            Constants.WebViews.MID_REWARD_STORE_ADD_CASH -> {
                Logger.i(TAG, "Starting Add Cash from Reward Store...")
                // Closes this webview first, then asks Unity to create a new fullscreen webview
                // with a fresh UUID and this message's orientation and url, with its extraMetadata
                // sent as metaData. data must be JSON: it is parsed three times with no try, so
                // bad input throws out of handleMidProcessing after the close has already run.
                webViewOperationHandler?.closeWebview()

                eventCommInterface?.let { communicationInterface ->
                    val fromRoutingEvent = EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback")
                    val toRoutingEvent = EventInfo("unity_native_callback", "unity_native_callback")
                    val mDataObj = JSONObject().apply {
                        put("webviewType", "FULLSCREEN")
                        put("webviewId", NativeUtil.generateRandomUUID())
                        put("orientation", JSONObject(data).optString("orientation"))
                        put("url", JSONObject(data).optString("url"))
                        put("metaData", JSONObject(data).optString("extraMetadata"))
                    }

                    val event = PGEvent(fromRoutingEvent, mDataObj.toString(), toRoutingEvent)
                    communicationInterface.onRouterResponse(event, isSyncResponse = true)
                }
            }
            Constants.WebViews.MID_LAUNCH_HAPTIK_CHAT -> {
                try {
                    // A missing "invokeMsg" throws JSONException before the launch, and because
                    // the save comes after the launch, nothing is stored either. The data is
                    // stored in its re-serialized form, not as the raw string.
                    val jsonObject : JSONObject = JSONObject(data)
                    NativeUtil.launchHaptikChatBot(jsonObject.getString("invokeMsg"), data)
                    PreferenceManager.getInstance().setChatBotData(jsonObject.toString())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            Constants.WebViews.MID_WHATSAPP_CHAT_BOT -> {
                try {
                    val jsonObject : JSONObject = JSONObject(data)
                    // Same rule as above: if "invokeMsg" is missing, the exception is printed and
                    // nothing is launched.
                    NativeUtil.launchWatsAppChatBot(jsonObject.getString("invokeMsg"))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            Constants.WebViews.MID_WHATSAPP_STATUS -> {
                Logger.e(TAG, "handleMidProcessing :: Whatsapp Mid called...")
                try {
                    // Ignores data and answers under event 320 with isFirstKycLaunch fixed to
                    // false and the current WhatsApp install status.
                    val finalData = JsonObject()
                    finalData.addProperty("isFirstKycLaunch", false)
                    finalData.addProperty("isWhatsAppInstalled", NativeUtil.checkWhatsAppInstalledStatus())

                    BaseWebviewUtility.sendLegoEventToWebview(320, finalData, webViewOperationHandler)
                }catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            Constants.WebViews.MID_FIREBASE_PERFORMANCE_RESPONSE -> {
                try {
                    val utility = BaseWebviewUtility.utilityWebviewIdMap[webviewId]
                    // Does nothing if the webview's map entry has been removed by now.
                    utility?.stopLegoPerformanceEvent()
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                    CrashlyticsUtility.logException(ex)
                }
            }
            Constants.WebViews.MID_MESSAGE_TO_UNITY -> {
                val eventInfo = EventInfo("generic_message_to_unity")
                // The raw data is wrapped as a string under "payload", so "abc" becomes
                // {"payload":"abc"}. This path goes through DynamicFeatureCommunicator, not
                // eventCommInterface, so it still sends when that field is null.
                DynamicFeatureCommunicator.sendMessageToUnity(RouterUtility.getSendMsgToUnityEvent(eventInfo, JSONObject().apply{ this.put("payload", data) }.toString()))
            }
            Constants.WebViews.MID_SEND_EDS_EVENTS-> {
                // Disposing first keeps exactly one subscription, so a repeated request does not
                // make the page receive each EDS message twice. Every emission is forwarded as
                // event 4.
                edsMessageNotifierDisposable?.dispose()
                edsMessageNotifierDisposable = edsMessageNotifier.subscribe{
                    BaseWebviewUtility.sendLegoEventToWebview( 4, it, webViewOperationHandler)
                }
            }
            Constants.WebViews.MID_KYC_TOGGLE_EVENT -> {
                try {
                    val jsonData = JSONObject(data)
                    // initiationPoint defaults to "", which is what gets logged and appended to
                    // the URL when the key is absent.
                    val initiationPoint: String = if(jsonData.has("initiationPoint")) jsonData.optString("initiationPoint") else ""
                    Logger.d(TAG, "initiationPoint = $initiationPoint data = $data")
                    if (jsonData.has("kycUpdateData")) {
                        // Stored before the read below, so a message that carries kycUpdateData is
                        // judged on its own new value.
                        PreferenceManager.getInstance().setKycUpdateData(jsonData.optString("kycUpdateData"))
                    }
                    // optString coerces, so either the string "true" or the boolean true starts a
                    // new fullscreen KYC journey. That path returns without closing or replying to
                    // this webview.
                    if (jsonData.optString("toggle") == "true") {
                        KrakenApplication.updateRuntimeVar("kycInitiationPoint", initiationPoint)
                        startKycJourney("rcspa/kyc?isBgTransparent=true&orientation=portrait&initiationPoint=$initiationPoint")
                        return
                    }
                    val cachedData = PreferenceManager.getInstance().kycUpdateData
                    // If the stored value is not JSON, this throws and the catch logs it; no reply
                    // is sent and the webview stays open.
                    val kycUpdateJson = JSONObject(cachedData)
                    if (kycUpdateJson.has("kycStatus")) {
                        val kycStatus = kycUpdateJson["kycStatus"]
                        Logger.d(TAG, "kycStatus = $kycStatus")
                        // Example: status 2 with initiationPoint "kyc_before_lobby" and
                        // kycMandatoryEnabled true sends 312 and reloads the KYC page in place, so
                        // the user cannot leave. Any other combination falls through to send 312
                        // and close the webview, and status 4 first sets IS_KYC_SUCCESS. When
                        // there is no kycStatus key, nothing is sent and the webview stays.
                        if ((kycStatus != 4) && (initiationPoint == "kyc_before_lobby")) {
                            if (RunTimeVarsUtility.getBooleanRunTimeVar("kycMandatoryEnabled", false)) {
                                Logger.d(TAG, "reloadWebview")
                                BaseWebviewUtility.sendLegoEventToWebview(312,cachedData,webViewOperationHandler)
                                webViewOperationHandler?.loadUrlIntoWebview(UrlUtility.getMrcUrl() + "rcspa/kyc?isBgTransparent=true&orientation=portrait&initiationPoint=kyc_before_lobby")
                                return
                            }
                        }
                        if (kycStatus == 4) {
                            Logger.d(TAG, "KYC_SUCCESS")
                            NativeUtil.setUserSessionVar("IS_KYC_SUCCESS", true)
                        }
                        Logger.d(TAG, "CLOSE WEBVIEW")
                        BaseWebviewUtility.sendLegoEventToWebview(312,cachedData,webViewOperationHandler)
                        webViewOperationHandler?.closeWebview()
                    }
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                    CrashlyticsUtility.logException(ex)
                }
            }
            Constants.WebViews.MID_UPDATE_LOBBY_BALANCE->{
                // User details are fetched only while D7 is incomplete, but the lobby balance flag
                // is set on every call.
                if (!FingerPrintUtility.isD7Completed()) {
                    FingerPrintUtility.getUserDetails("Withdraw success or failure")
                }
                NativeUtil.setUserSessionVar("UPDATE_LOBBY_BALANCE", true)
            }
        }
    }

    override fun processAction(action: String, payload: String) {
        // Reached only if a caller ignores canHandleAction, which always returns false; nothing is
        // done beyond logging.
        Log.e(TAG, "processAction :: Action name is :: $action :: Payload is $payload")
    }

    /**
     * Checks whether the message received from the webview is a royal entry tournament purchase
     * @param data : Receives JSON Object that contains all the information about tournament purchase
     * @return : boolean value true/false for if the message belonged to royal entry tournament purchase or not
     */
    private fun checkForRoyalEntryTournamentPurchase(data: String?): Boolean {
        // Returns true only when data.widgetsource is "royal_entry" and data.ticketId is present.
        // In every other case it returns false, so the caller goes on to close to the lobby,
        // although the branches below may already have messaged Unity.
        if (!data.isNullOrEmpty()) {
            var jsonObject: JSONObject? = null
            try {
                // On a parse failure jsonObject stays null, and only the addCashFromRoyalEntry
                // fallback further down can still run.
                jsonObject = JSONObject(data)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            if (jsonObject != null && jsonObject.has("data")) {
                var dataJsonObject: JSONObject? = null
                try {
                    dataJsonObject = jsonObject.getJSONObject("data")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                if (dataJsonObject != null && dataJsonObject.has("widgetsource") && dataJsonObject.has("ticketId")) {
                    var ticketId: String? = null
                    var widgetSource: String? = null
                    // isSuccess defaults to false. widgetSource is assigned before getBoolean, so
                    // a missing "success" key still counts as a purchase. For example
                    // {"data":{"ticketId":"t1","widgetsource":"royal_entry"}} sends a response
                    // with isSuccess false and returns true.
                    var isSuccess = false
                    try {
                        ticketId = dataJsonObject.getString("ticketId")
                        try {
                            widgetSource = dataJsonObject.getString("widgetsource")
                            isSuccess = dataJsonObject.getBoolean("success")
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        }
                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    }

                    if (ticketId != null && widgetSource != null && widgetSource == "royal_entry") {
                        val msgData = dataJsonObject.toString()
                        sendRoyalEntryPurchaseResponse(msgData, isSuccess)
                        return true
                    }
                } else if (dataJsonObject != null && dataJsonObject.has("widgetsource") && dataJsonObject.optString("widgetsource") == "royalentry") {
                    // result holds JSON text, so Unity receives
                    // {"isSuccess":true,"result":"{\"widgetsource\":\"tickets_page\"}"}.
                    val innerEventPlayLoad: JSONObject = JSONObject().apply {
                        put("isSuccess", true)
                        put("result", JSONObject().apply {
                            put("widgetsource", "tickets_page")
                        }.toString())
                    }
                    sendMessageToUnity("UNITY_ROYAL_ENTRY_FROM_TICKETS", innerEventPlayLoad.toString())
                }
            }
            // Runs whenever no early return happened, including after the tickets message and for
            // unparsable data. If the entry's addCashFromRoyalEntry flag is set, Unity is sent a
            // failure with a fixed error message and the stored purchase info.
            BaseWebviewUtility.utilityWebviewIdMap[webviewId]?.let{
                if (it.addCashFromRoyalEntry) {
                    val dataResponse: JSONObject = JSONObject().apply{
                        put("isSuccess", false)
                        put("result",JSONObject().apply {
                            put("tournamentSuccessData", JSONObject().apply {
                                put("errorMessage", "Failure! Your transaction could not go through.")
                            }.toString())
                            put("purchase_info", Gson().toJsonTree(it.mPurchaseInfoModel).toString())
                        }.toString())
                    }
                    sendMessageToUnity("UNITY_WEBVIEW_ROYAL_ENTRY_RESPONSE", dataResponse.toString())
                }
            }
        }
        return false
    }

    /**
     * Pass royal entry tournament data to Unity
     */
    @Throws(JSONException::class)
    private fun sendRoyalEntryPurchaseResponse(data: String, isSuccess: Boolean) {
        // Analytics fire only when purchase info exists, but the Unity response is always sent;
        // Gson serializes a null model as the text "null". The webview is closed only after the
        // message has been sent.
        val utility = BaseWebviewUtility.utilityWebviewIdMap[webviewId]
        val purchaseinfo: PurchaseInfoModel? = utility?.mPurchaseInfoModel
        if (purchaseinfo != null)
            WebViewHelper.sendPurchaseResulAnalyticsEvent(isSuccess, purchaseinfo, data)
        val json = JSONObject().apply {
            put("isSuccess", isSuccess)
            put("result", JSONObject().apply {
                put("tournamentSuccessData", data)
                put("purchase_info", Gson().toJsonTree(purchaseinfo).toString())
            }.toString())
        }
        sendMessageToUnity("UNITY_WEBVIEW_ROYAL_ENTRY_RESPONSE", json.toString())
        webViewOperationHandler?.closeWebview()
    }

    /**
     * This is to close the min max overlay
     */
    private fun closeMinMaxOverlay() {
        // Unity is notified only if eventCommInterface exists. Clearing isAddCashInProgress, the
        // click-stream event and closing the webview happen either way, in that order.
        eventCommInterface?.let { communicationInterface ->
            val fromRoutingEvent = EventInfo("onOverlayClosed", "unity_native_callback")
            val toRoutingEvent = EventInfo("unity_native_callback", "unity_native_callback")
            val mDataObj = JSONObject().apply {
                put("isSuccess", true)
                put("result", "")
            }
            val event = PGEvent(fromRoutingEvent, mDataObj.toString(), toRoutingEvent)
            communicationInterface.onRouterResponse(event, false, true)
        }
        KrakenApplication.updateRuntimeVar("isAddCashInProgress", false)

        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData", AnalyticsUtil.createAnalyticsPayload(
                NativeUtil.getStringifyJson(
                    "gtm.click", null, null, null, null, "acgtw-close",
                    null, null, null, "/player/gametable"
                )
            )
        )
        webViewOperationHandler?.closeWebview()
    }

    /**
     * This is to notify the Cash balance update to Unity
     */
    private fun onCashBalanceUpdated() {
        Logger.i(TAG, "onCashBalanceUpdated :: JavascriptInterface Method called")

        // Sends {"isSuccess":true,"result":""} under onAddCashSuccess; the webview is left open.
        eventCommInterface?.let { communicationInterface ->
            val fromRoutingEvent = EventInfo("onAddCashSuccess", "unity_native_callback")
            val toRoutingEvent = EventInfo("unity_native_callback", "unity_native_callback")
            val mDataObj = JSONObject().apply {
                put("isSuccess", true)
                put("result", "")
            }

            val event = PGEvent(fromRoutingEvent, mDataObj.toString(), toRoutingEvent)
            communicationInterface.onRouterResponse(event, false, true)
        }
    }

    /**
     * Notifies user details saved to unity
     */
    private fun onUserDetailsSaved() {
        Logger.i(TAG, "onUserDetailsSaved :: Method called")

        // Same payload shape as the cash update, sent under AddCashHooksShowFMG; it does not read
        // data or close anything.
        eventCommInterface?.let { communicationInterface ->
            val fromRoutingEvent = EventInfo("AddCashHooksShowFMG", "unity_native_callback")
            val toRoutingEvent = EventInfo("unity_native_callback", "unity_native_callback")
            val mDataObj = JSONObject().apply {
                put("isSuccess", true)
                put("result", "")
            }
            val event = PGEvent(fromRoutingEvent, mDataObj.toString(), toRoutingEvent)
            communicationInterface.onRouterResponse(event, false, true)
        }
    }

    private fun sendMessageToUnity(eventName: String, message: String) {
        // message is forwarded unchanged, and nothing is sent when eventCommInterface is null.
        // Both royal entry paths rely on this.
        eventCommInterface?.let { communicationInterface ->
            val fromRoutingEvent = EventInfo(eventName, "unity_native_callback")
            val toRoutingEvent = EventInfo("unity_native_callback", "unity_native_callback")
            val event = PGEvent(fromRoutingEvent, message, toRoutingEvent)
            communicationInterface.onRouterResponse(event, false, true)
        }
    }

    /**
     * Start KYC Flow Journey
     */
    private fun startKycJourney(url: String) {
        Logger.e(TAG, "startKycJourney :: Starting kyc journey :: Url is :: $url")
        // Each call makes a fresh webview id, so repeated toggles create separate webviews;
        // orientation is always portrait whatever the URL says.
        eventCommInterface?.let { communicationInterface ->
            val fromRoutingEvent = EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback")
            val toRoutingEvent = EventInfo("unity_native_callback", "unity_native_callback")
            val mDataObj = JSONObject().apply {
                put("webviewType", "FULLSCREEN")
                put("webviewId", NativeUtil.generateRandomUUID())
                put("orientation", "portrait")
                put("url", url)
            }
            val event = PGEvent(fromRoutingEvent, mDataObj.toString(), toRoutingEvent)
            communicationInterface.onRouterResponse(event,true)
        }
    }
}
