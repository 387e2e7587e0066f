/*
 * Checks Google Play for an app update, starts a flexible or immediate update flow based on
 * runtime variables and client staleness, and reports each stage as analytics events. Constructing
 * the object runs initUpdateListener, which queries AppUpdateManager asynchronously. Its success
 * callback does one of three things: starts a flow through startUpdate, offers to install an
 * update that is already downloaded, or posts navigation and notification events. Later progress
 * arrives through onStateUpdate, since this object is the registered install listener, and the
 * flow result arrives through onActivityResult, which the host activity has to forward.
 * currentType, set by startUpdate, tells every later event which update type to report.
 */
package com.bralanor.coregame.common.upgrade

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentSender
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.view.View
import android.widget.Toast

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * mParentLayout anchors the install snackbar, isUserInitiated gates the lobby no-update callback
 * and the failure toast, and mInitiationPoint is compared against "splash", "lobby" and
 * "reg_login_screen" and added to every event's metadata.
 */
class InAppUpdate(
    private val mActivity: Activity,
    private val mParentLayout: View,
    private val isUserInitiated: Boolean = false,
    private val mInitiationPoint: String = ""
) : InstallStateUpdatedListener {
    private val TAG = "InAppUpdate"
    /**
     * -1 means no flow has been started, while 0 and 1 are the flexible and immediate type values
     * passed to Play Core; sendUpdateBIEvents drops events while this is still -1.
     */
    private var currentType = -1
    /**
     * Created on first access, which happens in init, so the manager exists before the update
     * query and listener registration.
     */
    private val mAppUpdateManager: AppUpdateManager by lazy {
        AppUpdateManagerFactory.create(mActivity) }
    /**
     * Shared by onActivityResult and the PENDING branch of onStateUpdate, so the accepted event
     * fires once per check whichever arrives first.
     */
    private var clickOnUpdateEventFiredState = false
    /**
     * Keeps the download-started event to one per check, because DOWNLOADING is reported
     * repeatedly while bytes arrive.
     */
    private var downloadStartedState = false
    /**
     * Fetched once and kept as a string; getInitialMetadataJson parses it anew on each call, so
     * every event gets its own JSONObject to modify.
     */
    private val initialMetadata by lazy {
        NativeUtil.getAnalyticsMetadata(mActivity, "") }

    /**
     * The update query is issued before registering the listener; both results come back
     * asynchronously, so the order only affects which call is made first.
     */
    init {
        initUpdateListener()
        mAppUpdateManager.registerListener(this)
    }

    /**
     * Returns true when the update prompt is due. When a previous prompt time is stored, it
     * compares whole days elapsed with client_max_staleness_days (default 7); toDays truncates, so
     * 6 days 23 hours counts as 6 and gives false. Without a stored time, it uses Play's staleness
     * days plus one, so 6 stale days gives 7 >= 7, which is true.
     */
    private fun checkClientStalenessStatus(appUpdateInfo: AppUpdateInfo): Boolean{
        val lastUpdateDialogShownTime = PreferenceManager.getInstance().lastUpdateDialogShownTime
        return if(lastUpdateDialogShownTime > 0){
            val dateDifference = (System.currentTimeMillis() - lastUpdateDialogShownTime)
            val numberOfDays = TimeUnit.MILLISECONDS.toDays(dateDifference)
            Logger.e(TAG, "checkClientStalenessStatus :: Days Difference is :: $numberOfDays")
            // This return leaves the function directly with the same Boolean the if-expression
            // would have produced.
            return numberOfDays >= RunTimeVarsUtility.getIntRunTimeVar("client_max_staleness_days", 7)
        }else{
            // Play reports null staleness when it has no data, and then the answer falls back to
            // the ignore_client_staleness variable, which defaults to false.
            if(appUpdateInfo.clientVersionStalenessDays() == null){
                RunTimeVarsUtility.getBooleanRunTimeVar("ignore_client_staleness",false)
            }else{
                ((appUpdateInfo.clientVersionStalenessDays()!!) + 1) >= RunTimeVarsUtility.getIntRunTimeVar("client_max_staleness_days", 7)
            }
        }
    }

    /**
     * If the stored metadata fails to parse, the empty object created above is returned, without
     * initiation_point.
     */
    private fun getInitialMetadataJson(): JSONObject {
        var metadataJson = JSONObject()
        try {
            metadataJson = JSONObject(initialMetadata)
            metadataJson.put("initiation_point", mInitiationPoint)
        } catch (e: JSONException) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        return metadataJson
    }

    /**
     * Init the update listener.
     */
    private fun initUpdateListener() {
        Logger.e(TAG, "initUpdateListener :: Update Listner started")
        // Runs before the query, so a stored prompt time cleared here is already 0 when
        // checkClientStalenessStatus reads it.
        resetUpdateCacheData()
        val appUpdateInfoTask =  mAppUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            //clear the event fired caches
            downloadStartedState = false
            clickOnUpdateEventFiredState = false

            // 0 and 1 are the flexible and immediate type values, the same ones startUpdate
            // receives.
            Logger.i(TAG, "Is Flexible Update Allowed :: " + appUpdateInfo.isUpdateTypeAllowed(0))
            Logger.i(TAG, "Is Immediate Update Allowed :: " + appUpdateInfo.isUpdateTypeAllowed(1))
            Logger.i(TAG, "Update Priority is :: " + appUpdateInfo.updatePriority())
            Logger.i(TAG, "clientVersionStalenessDays :: " + appUpdateInfo.clientVersionStalenessDays())
            Logger.i(TAG, "App Update Availability :: " + appUpdateInfo.updateAvailability())
            Logger.i(TAG, "Client Staleness Date in ZK :: " + RunTimeVarsUtility.getIntRunTimeVar("client_max_staleness_days", 7))
            Logger.i(TAG, "IgnoreClientStaleness in ZK :: " + RunTimeVarsUtility.getBooleanRunTimeVar("ignore_client_staleness", false))
            Logger.i(TAG, "checkClientStalenessStatus is ::" + checkClientStalenessStatus(appUpdateInfo))

            //Update is Available check
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // && binds tighter than ||, so isReveriePlaystoreFlavor() alone is enough, while
                // isRCPlaystoreFlavor() also needs the staleness check to pass.
                if (FlavorManager.isRCPlaystoreFlavor() && checkClientStalenessStatus(appUpdateInfo) ||  FlavorManager.isReveriePlaystoreFlavor()) {
                    // Any value other than "immediate" or "flexible" starts nothing but still
                    // reaches the return below, skipping the downloaded and no-update handling.
                    val inAppUpdateType = RunTimeVarsUtility.getStringRunTimeVar("update_type", "flexible")
                    if (inAppUpdateType == "immediate") {
                        startUpdate(appUpdateInfo, 1)
                        Logger.e(TAG, "onSuccess :: Starting Immediate Update when user's staleness is more than required period...")
                    } else if (inAppUpdateType == "flexible") {
                        // A flexible flow starts only from splash or lobby, ignoring case; from
                        // anywhere else, navigation continues and no flow starts.
                        if (!(mInitiationPoint.equals("splash", ignoreCase = true) || mInitiationPoint.equals("lobby", ignoreCase = true))) {
                            sendDecideUserNavigationEvent()
                            return@addOnSuccessListener
                        }
                        startUpdate(appUpdateInfo, 0)
                        Logger.e(TAG, "onSuccess :: Starting Flexible Update when user's staleness is more than required period...")
                    }
                    // Leaving here keeps a check that qualified for a flow out of the downloaded
                    // and no-update branches below.
                    return@addOnSuccessListener
                }
            }
            // Reached when no update is available or when the flavor and staleness gate failed; a
            // previously finished download is then offered for install.
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                //update is downloaded
                val downloadStatus: String
                val updateType: String
                // No flow is started on this path, so the type comes from whatever currentType
                // holds, and anything other than 0 or 1 becomes empty strings.
                when (currentType) {
                    0 -> {
                        downloadStatus = "Flexibledownloaded"
                        updateType = "flexible"
                    }
                    1 -> {
                        downloadStatus = "Immediatedownloaded"
                        updateType = "immediate"
                    }
                    else -> {
                        downloadStatus = ""
                        updateType = ""
                    }
                }
                sendUpdateBIEvents("ps_download_complete", "ps_download_complete",
                    downloadStatus, updateType)
                // The login screen gets a snackbar anchored on mParentLayout, and every other
                // initiation point gets a dialog.
                if (mInitiationPoint.equals("reg_login_screen", ignoreCase = true))
                    popupSnackBarForCompleteUpdate()
                else
                    popUpAlertDialog()
            } else {
                // Nothing was started, so the login screen must be told to continue navigation
                // itself.
                if (mInitiationPoint.equals("reg_login_screen", ignoreCase = true)) {
                    sendDecideUserNavigationEvent()
                }
                // For a user-initiated lobby check the reply looks like
                // {"isSuccess":true,"result":"{\"message\":\"Some other error\"}"}: result holds a
                // JSON string, not a nested object.
                if (mInitiationPoint.equals("lobby", ignoreCase = true) && isUserInitiated) {
                    val eventInfo = EventInfo("noUpdateAvailable")
                    val jsonResult = JSONObject()
                    jsonResult.put("isSuccess", true)
                    val resultMessage = JSONObject()
                    resultMessage.put("message", "Some other error")
                    jsonResult.put("result", resultMessage.toString())
                    val message = jsonResult.toString()
                    val unityEventInfo = EventInfo("na", "unity_native_callback")
                    val pgInnerEvent = PGEvent(eventInfo, message, unityEventInfo)
                    DynamicFeatureCommunicator.sendMessageToUnity(pgInnerEvent)
                }
            }
        }
        // A failed query starts no flow, so the same navigation hand-off is needed as in the
        // no-update case.
        appUpdateInfoTask.addOnFailureListener { e: Exception ->
            Logger.i(TAG, "onFailure :: ${e.message}")
            if (mInitiationPoint.equals("reg_login_screen", ignoreCase = true)) {
                sendDecideUserNavigationEvent()
            }
            // The toast appears only when the user asked for the check and checkIfActivityUnity
            // reports the activity as matching.
            if (DynamicFeatureCommunicator.checkIfActivityUnity(mActivity) && isUserInitiated) {
                val text = SpannableString("Sorry, we couldn't update the app. Please try again")
                // Centers the toast text.
                text.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, 50, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                Toast.makeText(mActivity, text, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Show the popup asking the user to install the downloaded update.
     */
    private fun popUpAlertDialog() {
        // Install reports the click, then completeUpdate asks Play to install the downloaded
        // update; the dialog is cancellable, so the user may dismiss it without installing.
        val builder = AlertDialog.Builder(mActivity)
        builder.setCancelable(true)
        builder.setMessage("The upgrade is downloaded. Please click Install to update your app!")
        // The reported type is "immediate" only when currentType is 1, and "flexible" otherwise,
        // including when it is -1.
        builder.setPositiveButton("Install") { dialog, which ->
            sendUpdateBIEvents("ps_click_on_install", "ps_click_on_install_for_update"
                , "update_started", if (currentType == 1) "immediate" else "flexible")
            mAppUpdateManager.completeUpdate()
            dialog.cancel()
        }
        val installDialog = builder.create()
        installDialog.setCanceledOnTouchOutside(true)
        installDialog.setCancelable(true)
        installDialog.show()
    }

    /**
     * Show snack bar for completion the update.
     */
    private fun popupSnackBarForCompleteUpdate() {
        // LENGTH_INDEFINITE keeps the snackbar visible until the user acts or it is dismissed; its
        // click is always reported as flexible.
        val snackbar = Snackbar.make(
            mParentLayout, "New app is ready!",
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setActionTextColor(mActivity.resources.getColor(R.color.perm_text_color_red))
        snackbar.setAction("Install") { view: View? ->
            sendUpdateBIEvents("ps_click_on_install", "ps_click_on_install_for_update"
                , "update_started", "flexible")
            mAppUpdateManager.completeUpdate()
        }
        snackbar.show()
    }

    /**
     * When the cached version name differs from the fixed string, the stored prompt time is reset
     * to 0, so staleness falls back to Play's figure. The string is then stored, so the reset
     * happens once per change.
     */
    private fun resetUpdateCacheData() {
        if (!PreferenceManager.getInstance().lastCachedVersionName.equals("12000.91")){
            PreferenceManager.getInstance().saveLastUpdateDialogShownTime(0L)
            PreferenceManager.getInstance().setLastCachedVersionName("12000.91")
        }
    }

    /**
     * Method to send user navigation event to Home Screen App
     */
    private fun sendDecideUserNavigationEvent() {
        Logger.e(TAG, "sendDecideUserNavigationEvent :: Sending User Navigation...")
        // Posted on the application event bus with an empty JSON payload, telling the onboarding
        // flow to continue past the update step.
        val event = PGEvent(EventInfo("splash_user_navigation", "DYNAMIC_ON_BOARDING"),
                "{}", EventInfo("na", "na"))
        KrakenApplication.eventBus.postEvent(event)
    }

    /**
     * While currentType is -1, the event is logged and sent to Crashlytics instead of being
     * tracked. Otherwise, "flexible" becomes flexible metadata, and any other updateType,
     * including "" or "Unknown", is recorded as "immediate".
     */
    private fun sendUpdateBIEvents(eventName: String, eventId: String, eventUrl: String, updateType: String) {
        if (currentType == -1) {
            Logger.e(TAG, "sendBIEvents :: Current Type is InAppUpdate class is -1 and still some event is fired. EventName :: $eventName EventId :: $eventId Event Url :: $eventUrl :: Update Type :: $updateType")
            CrashlyticsUtility.logException(Exception("Current Type is InAppUpdate class is -1 and still some event is fired. EventName :: $eventName EventId :: $eventId Event Url :: $eventUrl :: Update Type :: $updateType"))
            return
        }
        val metadataJson: JSONObject
        if (updateType == "flexible") {
            metadataJson = updateMetadataJsonUpgradeType(getInitialMetadataJson(), "flexible")
        } else {
            metadataJson = updateMetadataJsonUpgradeType(getInitialMetadataJson(), "immediate")
        }
        NativeUtil.trackEvents(eventName, eventId, eventUrl, metadataJson.toString())
        Logger.i(TAG, "sendUpdateBIEvents :: BI Event Fired - Current Type :: $currentType EventName :: $eventName EventId :: $eventId Event Url :: $eventUrl MetaData :: $metadataJson")
    }

    /**
     * Start in app update manager.
     *
     * @param appUpdateInfo the app update info
     * @param updateType    the app update type
     */
    private fun startUpdate(appUpdateInfo: AppUpdateInfo, updateType: Int) {
        try {
            // Request code 11 is the value onActivityResult checks. currentType is set only if
            // this call returns normally, so on SendIntentException no event is sent and no prompt
            // time is saved.
            mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, mActivity, 11)
            currentType = updateType
            var eventName = "Unknown"
            when (updateType) {
                0 -> eventName = "ps_flexible_update_popup_shown"
                1 -> eventName = "ps_immediate_update_popup_shown"
            }
            sendUpdateBIEvents(eventName, "ps_update_message_shown"
                , "update_started", if(updateType == 0) "flexible" else "immediate")
            // The stored time makes the next checkClientStalenessStatus count days from this
            // prompt instead of using Play's staleness.
            PreferenceManager.getInstance().saveLastUpdateDialogShownTime(System.currentTimeMillis())
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
            currentType = -1
        }
    }

    /**
     * Update Meta data json upgrade type.
     *
     * @param metadata    MetaData json object
     * @param upgradeType the upgrade type
     * @return the json object
     */
    private fun updateMetadataJsonUpgradeType(metadata: JSONObject, upgradeType: String): JSONObject {
        try {
            // put changes the passed object in place, and that same object is returned.
            metadata.put("type_of_upgrade", upgradeType)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        return metadata
    }

    /**
     * Listen activity result which is responsible for result code coming from App Update Check.
     *
     * @param requestCode the request Code
     * @param resultCode  the result code
     * @param data        the data
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 11 marks a result from the flow started in startUpdate; results with other
        // codes are ignored.
        Logger.d(TAG, "onActivityResult(): RESULT_CODE = $resultCode")
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                // PENDING in onStateUpdate may already have set this flag, and then the accepted
                // event is not sent again.
                if (!clickOnUpdateEventFiredState) {
                    clickOnUpdateEventFiredState = true
                    var eventId = ""
                    var updateType = ""
                    when (currentType) {
                        0 -> {
                            updateType = "flexible"
                            eventId = "flexibleUpdateAccepted"
                        }
                        1 -> {
                            updateType = "immediate"
                            eventId = "immediateUpdateAccepted"
                        }
                    }
                    sendUpdateBIEvents("ps_click_on_update", "ps_click_on_update", eventId, updateType)
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // With currentType 0 or 1 the type is named; otherwise sendUpdateBIEvents drops
                // the event because the type is still -1.
                var eventId = "Unknown"
                var updateType = "Unknown"
                when (currentType) {
                    0 -> {
                        updateType = "flexible"
                        eventId = "FlexibleUpdateCancelled"
                    }
                    1 -> {
                        updateType = "immediate"
                        eventId = "ImmediateUpdateCancelled"
                    }
                }
                sendUpdateBIEvents("ps_update_cancelled", "ps_update_cancelled", eventId, updateType)

            }
            // Any result other than OK, whether cancelled or a failure code, continues navigation
            // when checkIfRCSplashActivity matches, since the flow will not take over.
            if (resultCode != Activity.RESULT_OK) {
                if (DynamicFeatureCommunicator.checkIfRCSplashActivity(mActivity)) {
                    sendDecideUserNavigationEvent()
                }
            }
        }
    }

    /**
     * The host should call this when it goes away so the manager stops delivering install states
     * to this object.
     */
    fun onDestroy() {
        mAppUpdateManager.unregisterListener(this)
    }

    /**
     * Play delivers install progress here in roughly PENDING, DOWNLOADING, DOWNLOADED, INSTALLING
     * and INSTALLED order; each status maps to one analytics event.
     */
    override fun onStateUpdate(state: InstallState) {
        Logger.e(TAG, "onStateUpdate ::  Download Update Status :: $state")
        // PENDING means the user accepted the flow, which can be observed before onActivityResult,
        // so the flag shares the one-shot guard with it.
        if (state.installStatus() == InstallStatus.PENDING && !clickOnUpdateEventFiredState) {
            clickOnUpdateEventFiredState = true
            when (currentType) {
                0 -> sendUpdateBIEvents("ps_click_on_update", "ps_click_on_update", "flexibleUpdateAccepted", "flexible")
                1 -> sendUpdateBIEvents("ps_click_on_update", "ps_click_on_update", "immediateUpdateAccepted", "immediate")
            }
        } else if (state.installStatus() == InstallStatus.DOWNLOADING && !downloadStartedState) {
            downloadStartedState = true
            var updateType = ""
            when (currentType) {
                0 -> updateType = "flexible"
                1 -> updateType = "immediate"
            }
            sendUpdateBIEvents("ps_download_started", "ps_download_started",
                "download started", updateType)
        } else if (state.installStatus() == InstallStatus.DOWNLOADED) {
            //Need to use this for both flexible and immediate.
            var downloadStatus = ""
            val updateType: String
            when (currentType) {
                0 -> {
                    downloadStatus = "Flexibledownloaded"
                    updateType = "flexible"
                }
                1 -> {
                    downloadStatus = "Immediatedownloaded"
                    updateType = "immediate"
                }
                else -> {
                    updateType = "immediate"
                }
            }

            //update is downloaded
            sendUpdateBIEvents("ps_download_complete", "ps_download_complete",
                downloadStatus, updateType)

            // Only a flexible download started from the login screen uses the snackbar; every
            // other combination shows the dialog.
            if (currentType == 0 && mInitiationPoint.equals("reg_login_screen", ignoreCase = true)) {
                popupSnackBarForCompleteUpdate()
            } else {
                popUpAlertDialog()
            }
        } else if (state.installStatus() == InstallStatus.INSTALLING) {
            var updateType = ""
            when (currentType) {
                0 -> updateType = "flexible"
                1 -> updateType = "immediate"
            }
            // Reports that installation has begun, whether it was triggered from the dialog, the
            // snackbar or the immediate flow.
            sendUpdateBIEvents("ps_click_on_install", "ps_click_on_install_for_update"
                , "install_started", updateType)
        } else if (state.installStatus() == InstallStatus.INSTALLED) {
            var updateType = ""
            when (currentType) {
                0 -> updateType = "flexible"
                1 -> updateType = "immediate"
            }
            sendUpdateBIEvents("ps_installation_complete",
                "ps_installation_complete_for_update", "update_started", updateType)
            // Installation is finished, so this object stops listening even if onDestroy is never
            // called.
            mAppUpdateManager.unregisterListener(this)

        }
    }

}
