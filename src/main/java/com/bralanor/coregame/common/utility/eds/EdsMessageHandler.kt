/*
 * Receives notifier add and delete objects, routes some zones to a replayed observable or a
 * tutorial parser, and queues every object so its JSON can be forwarded to Unity. addMessages and
 * deleteMessages append to threadSafeQueue. Once canProcessMessage is set, they launch
 * handleEdsMessage, which drains the queue under its lock when the current activity passes the
 * Unity check. setIsProcessMessage(true) enables this only after EDSUtility reports the client
 * ready, then drains the backlog through processMessage. Add-cash and KYC-type zone objects also
 * go into a six-item ReplaySubject that deleteMessages rebuilds. New-geo zone messages in RC
 * flavors go to parseEdsTypes, which either fires the one-shot callback, stores runtime vars or
 * opens a tutorial deep link.
 */
package com.bralanor.coregame.common.utility.eds

import android.net.Uri
import android.text.TextUtils

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.handler.DefaultDeepLinkHandler
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.contants.AppConstants
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.nativenotifierClient.handlers.INotifierMessageHandler
import com.bralanor.nativenotifierClient.util.NotifierAddObject
import com.bralanor.nativenotifierClient.util.NotifierDeleteObject

import io.reactivex.Observable
import io.reactivex.subjects.ReplaySubject

import java.util.ArrayList
import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * A singleton, so the queue, flags, callback and subject are shared by every notifier callback and
 * every coroutine launched here.
 */
object EdsMessageHandler : INotifierMessageHandler {
    /**
     * Acts as a one-shot. parseEdsTypes sets it to null right after a POST_LOGIN_TYPE message has
     * used it, so another one must be set through setEdsMessageCallback.
     */
    private var edsMessageCallback: EDSMessageCallback? = null
    /**
     * POST_LOGIN_TYPE messages act only while this is true, and LEAVE_TABLE_TYPE messages are
     * checked only while it is false.
     */
    var isPostLoginRegister = true

    /**
     * Holds add and delete objects in arrival order until handleEdsMessage drains them. Compound
     * steps such as copy-then-clear still take synchronized on the list itself, because
     * synchronizedList locks only single calls.
     */
    internal val threadSafeQueue =
        Collections.synchronizedList<Any>(ArrayList())

    /**
     * The getter reads the private var on every access. A subscriber is therefore attached to
     * whichever subject is current when it subscribes, and deleteMessages may later swap that
     * subject.
     */
    val EDSMessageObservable: Observable<NotifierAddObject>
        get() = onEDSEventObservable

    /**
     * Replays up to the six most recent zone objects to late subscribers. A seventh object pushes
     * out the oldest one.
     */
    private var onEDSEventObservable =
        ReplaySubject.createWithSize<NotifierAddObject>(6)


    //Zone ID's
    private const val KYC_ZONE_ID = "101"

    /**
     * These zone IDs are strings compared with notifierAddObject.zone in addMessages. Each
     * matching object is pushed to the subject.
     */
    private const val KYC_LANDING_PAGE = "700"
    private const val KYC_LANDING_PAGE_EXIT = "701"
    private const val PAN_ZONE_ID = "102"
    private const val EDS_GST_RC_ZONE_ID = "922"
    /**
     * In RC flavors, this is the only zone sent to parseEdsTypes.
     */
    private const val NEW_GEO_ZONE_ID = "904"

    private const val ADD_CASH_ZONE_ID = "905"

    //NEW GEO TUTORIAL JSON PARAMETERS

    private const val POST_LOGIN_TYPE = 1
    /**
     * These are values of the "type" field inside each dataList entry's nested message JSON, and
     * they are matched in parseEdsTypes.
     */
    private const val LEAVE_TABLE_TYPE = 2
    private const val WIDGET_VISIBLE_TYPE = 3
    private const val LEARN_RUMMY_PATH_TYPE = 4
    private const val SWITCH_FROM_MEC_TYPE = 5
    private const val TAG = "EdsMessageHandler"

    /**
     * Changed only by setIsProcessMessage. While it is false, added and deleted objects pile up in
     * the queue without being forwarded.
     */
    private var canProcessMessage = false

    /**
     * Returns without touching the queue when deep-link data is pending or the current activity
     * fails the Unity check, so messages stay queued for a later call. coroutineScope makes the
     * caller suspend until the IO work has finished.
     */
    internal suspend fun handleEdsMessage() {

        if (DeepLinkRepository.isDeepLinkDataAvailable()) return

        if (DynamicFeatureCommunicator.checkIfActivityUnity(KrakenApplication.getCurrentActivity())) {
            coroutineScope {
                launch(Dispatchers.IO) {
                    val tempList: List<Any>
                    // The copy and the clear happen under one lock, so an object added between
                    // them cannot be lost. Sending then works on the copy without holding the
                    // lock.
                    synchronized(threadSafeQueue) {
                        try {
                            tempList = ArrayList(threadSafeQueue)
                            threadSafeQueue.clear()
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                            CrashlyticsUtility.logException(exception)
                            // Gives up for this call only. If the copy itself failed, the clear
                            // was never reached and the queue still holds its objects.
                            return@launch
                        }
                    }
                    if (!tempList.isNullOrEmpty()) {
                        for (message in tempList) {
                            try {

                                Logger.d(TAG, "handleEdsMessage() :: Handling $message Element")
                                // Add and delete objects both forward their raw JSON through the
                                // same EDSUtility call.
                                when (message) {
                                    is NotifierAddObject -> {
                                        EDSUtility.sendMessageToUnity(message.ntfrMsgsInJsonFmt)
                                    }
                                    is NotifierDeleteObject -> {
                                        EDSUtility.sendMessageToUnity(message.ntfrMsgsInJsonFmt)
                                    }
                                    else -> {
                                        // Null entries are skipped silently. Any other unknown
                                        // type is only logged.
                                        message?.let {
                                            Logger.e(
                                                TAG,
                                                "handleEdsMessage :: Eds Message cannot be handled :: $message"
                                            )
                                        }
                                    }
                                }
                            } catch (exception: Exception) {
                                exception.printStackTrace()
                                CrashlyticsUtility.logException(exception)
                            } // Isolates EDS message handling so that one bad message does not terminate processing
                        }
                    }
                }
            }
        }
    }


    /**
     * Expects the shape {"zoneDataList":[{"dataList":[{"psType","message","id"}, ...]}]} and reads
     * only the first zoneDataList element, ending early if either array is missing. Each entry's
     * "message" is itself a JSON string that is parsed again.
     */
    private fun parseEdsTypes(message: String) {

        Logger.d(TAG, "parseEdsTypes :: zoneMessage :: $message")
        if (DeepLinkRepository.isDeepLinkDataAvailable()) {
            return
        }
        try {

            val edsDataList = JSONObject(message).optJSONArray("zoneDataList")?.optJSONObject(0)
                ?.optJSONArray("dataList") ?: return
            var j = 0
            val edsDataCount = edsDataList.length()
            while (j < edsDataCount) {
                // optString yields an empty string when psType is absent, and validPSType treats
                // that as valid.
                val psType = edsDataList.getJSONObject(j).optString("psType")
                if (!validPSType(psType)) {
                    Logger.d(TAG, "EDS message not having validPS Type ")
                } else {

                    // If the nested message is not valid JSON, the outer catch takes the
                    // JSONException, and the remaining entries in this dataList are not processed.
                    val jsonObjectMsg = JSONObject(edsDataList.optJSONObject(j).optString("message"))
                    val EDS_LRV_EVENT_TIME =
                        AppConstants.edsConnectionStartTime

                    val endTime = System.currentTimeMillis()
                    val msgType = jsonObjectMsg.optInt("type")
                    Logger.d(TAG, "parseEdsTypes :: Lrv Event time :: ${endTime - EDS_LRV_EVENT_TIME}")
                    // The timing event is sent at most once per start time, because the start time
                    // is reset to -1 afterwards. For example, a start of 1000 and an end of 4500
                    // reports 3500 ms.
                    if (EDS_LRV_EVENT_TIME > 0) {
                        sendEdsAnalyticsEvent(
                            JsonUtility.getStringifyJsonModified(
                                "view_displayed",
                                "splash/login-register/timeTillTutorialMsgReceived",
                                NativeUtil.getEDSTutorialMessageMetaData(
                                    KrakenApplication.getApplicationContext(),
                                    (endTime - EDS_LRV_EVENT_TIME),
                                    msgType
                                ), null, System.currentTimeMillis().toString(),
                                "splash/login-register/lobby"
                            )
                        )
                        AppConstants.edsConnectionStartTime = -1L
                    }
                    Logger.d(
                        TAG, "parseEdsTypes(): POST_LOGIN_TYPE: $msgType"
                                + " isPostLoginRegister: " + isPostLoginRegister
                                + " edsMessageCallback: " + edsMessageCallback
                    )
                    when (msgType) {
                        // The callback is used once and then cleared. A later POST_LOGIN_TYPE
                        // message therefore does nothing until a new callback is set.
                        POST_LOGIN_TYPE -> if (isPostLoginRegister && null != edsMessageCallback) {
                            val start = jsonObjectMsg.optString("tutorial_start")
                            val end = "ADDCASH"
                            if (start.isEmpty() && end.isEmpty()) {
                                val failureMetadata = NativeUtil.getAnalyticsMetadata(
                                    KrakenApplication.getApplicationContext(),
                                    "",
                                    "start and end empty in EDS message: start = $start end = $end"
                                )
                                val eventType = "action_failed"
                                val failureAction = NativeUtil.getStringifyJson(
                                    eventType,
                                    null,
                                    null,
                                    null,
                                    null,
                                    "splash/login-register/tutorialLoad",
                                    failureMetadata,
                                    null,
                                    System.currentTimeMillis().toString(),
                                    "splash/login-register/lobby"
                                )
                                sendEdsAnalyticsEvent(failureAction)
                            }
                            // start is an empty string when the message has no tutorial_start
                            // field.
                            edsMessageCallback?.sendZoneMessage(start, end)
                            edsMessageCallback =
                                null // Not needed beyond this point
                            Logger.e(
                                TAG,
                                "parseEdsTypes :: Tutorial Callback Send from EdsCallbackManager"
                            )
                        }
                        LEAVE_TABLE_TYPE -> if (!isPostLoginRegister) {
                            val start = jsonObjectMsg.optString("tutorial_start")
                        }
                        WIDGET_VISIBLE_TYPE -> {
                        }
                        // Stores the path even when the field is missing, which stores an empty
                        // string. The callback gets nulls only when the path equals "IGD", and it
                        // is not cleared here.
                        LEARN_RUMMY_PATH_TYPE -> {
                            jsonObjectMsg.optString("tutorialPath")
                                .also { tutorialPath ->
                                    KrakenApplication.updateRuntimeVar(
                                        "USER_TUTORIAL_PATH", tutorialPath
                                    )
                                }
                            if (KrakenApplication.getRuntimeVars().get("USER_TUTORIAL_PATH") == "IGD") {
                                edsMessageCallback?.sendZoneMessage(null, null)
                            }
                        }
                        // The runtime var is turned into a string before parsing, so a missing
                        // value ("null") or anything other than "true" counts as false.
                        SWITCH_FROM_MEC_TYPE ->
                            if (KrakenApplication.getRuntimeVars().get("isComingFromSwitch")
                                    .toString().toBoolean()
                            ) {
                                // The flag is cleared first, so a later message of this type is
                                // ignored until something sets the flag again.
                                KrakenApplication.updateRuntimeVar("isComingFromSwitch", false)
                                jsonObjectMsg.optString("tutorial_start")
                                    .also { tutorialStart ->
                                        KrakenApplication.updateRuntimeVar(
                                            "tutorialStart", tutorialStart
                                        )
                                    }
                                KrakenApplication.updateRuntimeVar("tutorialEnd", "ADDCASH")
                                edsDataList.optJSONObject(j).optString("id")
                                    .also { campaignId ->
                                        NativeUtil.setUserSessionVar(
                                            "CAMPAIGN_INFO_TUTORIAL_ON_SWITCH_FROM_MEC",
                                            campaignId
                                        )
                                    }
                                // While the lobby is still loading, only tutorialToBeLoaded is
                                // recorded. Otherwise the deep link is built and handled on the UI
                                // thread.
                                if (KrakenApplication.getRuntimeVars().get("isLobbyLoadInProgress")
                                        .toString().toBoolean()
                                ) {
                                    KrakenApplication.updateRuntimeVar(
                                        "tutorialToBeLoaded",
                                        true
                                    )
                                } else {
                                    KrakenApplication.getCurrentActivity()!!.runOnUiThread {
                                        DeepLinkRepository.setDlSource("SWITCH_FROM_MEC")
                                        // The local names are crossed, but the URI still pairs
                                        // each runtime var with its own parameter. tutorial_end
                                        // gets tutorialEnd ("ADDCASH") and tutorialStart gets
                                        // tutorialStart.
                                        val start =
                                            KrakenApplication.getRuntimeVars().get("tutorialEnd")
                                        val end =
                                            KrakenApplication.getRuntimeVars().get("tutorialStart")
                                        val campaignInfo =
                                            NativeUtil.getUserSessionVar("CAMPAIGN_INFO_TUTORIAL_ON_SWITCH_FROM_MEC")
                                        val uri = Uri.parse(
                                            "https://www.cardgame.example/newGeoTutorial" +
                                                    "?tutorial_end=$start&tutorialStart=$end&" +
                                                    "campaign_info=$campaignInfo"
                                        )
                                        DefaultDeepLinkHandler.handle(uri)
                                        // The session var is removed only after it has been read
                                        // into the URI and the handler has been called.
                                        NativeUtil.removeUserSessionVar(
                                            "CAMPAIGN_INFO_TUTORIAL_ON_SWITCH_FROM_MEC"
                                        )
                                    }
                                }
                            }
                    }
                }
                j++
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Thread.sleep blocks the current thread for 200 ms instead of suspending. The queue is
     * drained afterwards.
     */
    internal suspend fun processMessage() {
        coroutineScope {
            Logger.e(TAG, "processMessage :: Sleeping Thread for 200 MS...")
            Thread.sleep(200)
            handleEdsMessage()
        }
    }

    /**
     * Wraps the event JSON in a clickstream envelope together with the clickstream URL before
     * handing it to AnalyticsUtil.
     */
    private fun sendEdsAnalyticsEvent(json: String?) {
        val jsonObjectPayload = JSONObject()
        jsonObjectPayload.put("eventUrl", NativeUtil.getClickStreamUrl())
        jsonObjectPayload.put("eventType", "event_type_clickstream")
        jsonObjectPayload.put("eventData", json)
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(jsonObjectPayload.toString())
        )
    }

    private fun sendEdsDataToAddCash(notifierAddObject: NotifierAddObject) {
    }

    /**
     * An empty psType is valid. In PS builds only "2" is rejected, and in other builds only "1" is
     * rejected. For example, "1" passes in a PS build, and "2" passes in a non-PS build.
     */
    private fun validPSType(psType: String?): Boolean {
        if (TextUtils.isEmpty(psType)) return true // return valid if psType does not exists
        val isPSBuild = FlavorManager.isAnyPSBuild()
        return if (isPSBuild && psType == "2") false
        else isPSBuild || psType != "1"
    }

    /**
     * EDS message handler
     */

    override fun addMessages(notifierAddObject: NotifierAddObject) {
        // Routing depends on zone and flavor, but the object is queued afterwards in every case.
        Logger.i(TAG, "addMessages :: $notifierAddObject")

        if (!NativeUtil.isRCLiteFlavour()) {
            // The first matching branch wins. In non-RC flavors, zone 904 matches none of the
            // branches and is only queued.
            when {
                (FlavorManager.isAnyRCFlavor() && NEW_GEO_ZONE_ID == notifierAddObject.zone) -> parseEdsTypes(
                    notifierAddObject.ntfrMsgsInJsonFmt
                )
                ADD_CASH_ZONE_ID == notifierAddObject.zone -> {
                    sendEdsDataToAddCash(notifierAddObject)
                    onEDSEventObservable.onNext(notifierAddObject)
                }
                (KYC_ZONE_ID == notifierAddObject.zone
                        || KYC_LANDING_PAGE == notifierAddObject.zone
                        || KYC_LANDING_PAGE_EXIT == notifierAddObject.zone
                        || PAN_ZONE_ID == notifierAddObject.zone
                        || EDS_GST_RC_ZONE_ID == notifierAddObject.zone) -> {
                onEDSEventObservable.onNext(notifierAddObject)
            }
            }
        }

        // Every object is queued, including ones already parsed or pushed above, so Unity still
        // receives it.
        synchronized(threadSafeQueue) {
            threadSafeQueue.add(notifierAddObject)
        }
        // isNotEmpty is checked outside the lock. A concurrent drain may empty the queue first, in
        // which case handleEdsMessage copies an empty list and sends nothing.
        if (canProcessMessage) {
            @Suppress("DeferredResultUnused")
            if (threadSafeQueue.isNotEmpty())
                GlobalScope.launch { handleEdsMessage() }
        }
    }

    /**
     * Drops all pending objects without sending them.
     */
    fun clearMessageQueue() {
        try {
            synchronized(threadSafeQueue) {
                threadSafeQueue.clear()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun deleteMessages(notifierDeleteObject: NotifierDeleteObject) {

        Logger.i(
            TAG,
            "deleteMessages :: notifierDeleteObject is " + notifierDeleteObject.ntfrMsgsInJsonFmt
        )

        // Deletes are queued alongside adds so Unity receives them in arrival order.
        synchronized(threadSafeQueue) {
            threadSafeQueue.add(notifierDeleteObject)
        }
        if (canProcessMessage) {
            @Suppress("DeferredResultUnused")
            if (threadSafeQueue.isNotEmpty())
                GlobalScope.launch { handleEdsMessage() }
        }
        try {
            // values is a snapshot of what the subject currently replays.
            val iterableObject = onEDSEventObservable.values
            val newIterableObject = iterableObject.filterIsInstance<NotifierAddObject>()

            // The subject is rebuilt only if a replayed add object shares the deleted zone. For
            // example, a buffer holding zones 101, 905 and 101 becomes a new subject that replays
            // only 905 after zone 101 is deleted.
            if (!newIterableObject.isNullOrEmpty() && newIterableObject.any { it.zone == notifierDeleteObject.zone }) {
                // EDSMessageObservable reads this field on each access, so only callers that read
                // it after this line see the rebuilt subject; the replaced one keeps its
                // subscribers and gets the later add objects from the rebuilt one.
                val previousObservable = onEDSEventObservable
                onEDSEventObservable = ReplaySubject.createWithSize(6)
                newIterableObject
                    .filter { it.zone != notifierDeleteObject.zone }
                    .forEach { onEDSEventObservable.onNext(it) }
                // The skip count equals the number of replayed items, so in the example skip(1)
                // stops the old subject from receiving 905 a second time.
                onEDSEventObservable.skip(onEDSEventObservable.values.size.toLong()).subscribe(previousObservable)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logError(("EDSMessageHandle :: deleteMessages :: " + e.message))
        }
    }

    /**
     * Errors are only logged, and the queue and flags stay unchanged.
     */
    override fun errorCallback(throwable: Throwable?) {
        Logger.i("EDS", "errorCallback :: Error is :: $throwable")
    }

    fun handleNotify() {
        Logger.d(TAG, "HandleNotify :: Method Called")
        // notifyAll must be called while holding the list's own monitor, or it throws
        // IllegalMonitorStateException. That is why it sits inside synchronized on the same
        // object.
        synchronized(threadSafeQueue) { (threadSafeQueue as Object).notifyAll() }
    }


    override fun onSocketReconnected() {
        Logger.e(TAG, "onSocketReconnected :: Method called from EDS Socket")
        // Only Unity is told about the reconnect. Queued objects and the subject are left as they
        // are.
        EDSUtility.sendReconnectionMessageToUnity()
    }

    /**
     * Replaces any earlier callback. Passing null disables POST_LOGIN_TYPE handling.
     */
    fun setEdsMessageCallback(edsMessageCallback: EDSMessageCallback?) {
        this.edsMessageCallback = edsMessageCallback
    }

    fun setIsProcessMessage(process: Boolean) {
        // When the client is not ready, the flag keeps its old value even for a false request, and
        // the caller gets no signal apart from the logs.
        if (!EDSUtility.isClientReadyToReceiveMessages()) {
            Logger.e(
                TAG,
                "Client not ready to receive messages yet! Process flag still is $process"
            )
            CrashlyticsUtility.logError("Client not ready to receive messages")
            return
        }
        canProcessMessage = process
        // Enabling starts a drain of the messages that queued up while processing was off.
        if (process) {
            @Suppress("DeferredResultUnused")
            GlobalScope.launch { processMessage() }
        }
    }

}
