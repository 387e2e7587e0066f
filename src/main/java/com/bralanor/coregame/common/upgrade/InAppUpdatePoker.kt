/*
 * Asks Google Play whether an app update exists when the object is built, then drives an immediate
 * or flexible in-app update and sends a clickstream analytics event at each stage. The constructor
 * starts the check and registers the object as an install-state listener. The success callback
 * picks the update type, and startUpdate launches the Play flow and records that type in
 * currentType. onActivityResult and onStateUpdate later read currentType to tag their events. When
 * a flexible download finishes, a snackbar or dialog offers Install, which calls completeUpdate.
 * The host must forward onActivityResult and call onDestroy.
 */
package com.bralanor.coregame.common.upgrade

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.util.Log
import android.view.View
import android.widget.Toast

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements InstallStateUpdatedListener so Play can report download and install progress to
 * onStateUpdate. parentActivity launches the update flow and shows dialogs, and parentLayout
 * anchors the snackbar. isUserInitiated decides whether a failed check shows a toast, and
 * initiationPoint is added to every analytics event and turns on the Unity loading events when it
 * equals "lobby".
 */
class InAppUpdatePoker(
    private var parentActivity: Activity,
    private val parentLayout: View,
    private val isUserInitiated: Boolean,
    private val initiationPoint: String
) : InstallStateUpdatedListener {

    // Constants
    private val IMMEDIATE_PRIORITY = 5

    // In App Update
    private val mAppUpdateManager = AppUpdateManagerFactory.create(parentActivity)

    // Misc
    private val gson = Gson()
    /**
     * Holds the AppUpdateType of the last flow started: 0 is FLEXIBLE and 1 is IMMEDIATE in Play
     * Core. It stays 0 until startUpdate runs, so events fired before any flow are tagged
     * flexible.
     */
    var currentType = 0

    /**
     * Makes ps_download_started fire once per download, because Play reports DOWNLOADING over and
     * over as progress changes. It is reset to false each time the update info arrives.
     */
    private var downloadStartedState = false

    // Types
    private val IMMEDIATE="immediate"
    /**
     * IMMEDIATE and FLEXIBLE are the values written to the "type_of_upgrade" metadata key. They
     * are separate from the integer AppUpdateType constants.
     */
    private val FLEXIBLE="flexible"

    // metaData
    private val initialMetadata: String = NativeUtil.getAnalyticsMetadata( parentActivity.baseContext, "")

    /**
     * Wraps a metadata object into the analytics payload string. eventName, eventDescription and
     * status go through unchanged, and the JSON is serialised at call time, so later edits to the
     * object are not included.
     */
    private fun getAnalyticsAppUpdatePayload(metadata: JSONObject, eventName: String,
                                             eventDescription: String, status: String): String {
        val analyticsInfo = AnalyticsUtil.generateAnalyticsEventData(eventName, eventDescription,
            metadata.toString(), status)
        return AnalyticsUtil.createAnalyticsPayload(analyticsInfo)
    }

    /**
     * Parses the metadata captured at construction again on every call, so each event gets its own
     * object to add fields to. If parsing fails, the exception is thrown before the put, and an
     * empty object without initiation_point is returned.
     */
    private fun getInitialMetadataJson(): JSONObject {
        var metadataJsonObject= JSONObject()

        try {
            metadataJsonObject=JSONObject(initialMetadata)
            metadataJsonObject.put("initiation_point",initiationPoint)
        }catch (e: JSONException){
            e.printStackTrace()
        }

        return metadataJsonObject
    }

    /**
     * Only the lobby shows the Unity loading indicator, so startLoading here is matched by
     * stopLoading in both the success and the failure listener.
     */
    private fun initUpdateListener() {
        // Show play loading

        if(initiationPoint == "lobby") {
            sendLoadingEvent("startLoading")
        }

        // The info request runs asynchronously, and only one of the two listeners below runs for
        // it.
        val appUpdateInfoTask = mAppUpdateManager?.appUpdateInfo
        if (appUpdateInfoTask != null) {
            // Both listeners are attached to the same task: success picks an update path, and
            // failure only clears the loading indicator and may show a toast.
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                downloadStartedState=false
                // Hide play loading
                if(initiationPoint == "lobby") {
                    sendLoadingEvent("stopLoading")
                }
                Log.i(TAG, "checkGooglePlayAppUpdate: ${appUpdateInfo.installStatus()}")
                // Branches are tried top to bottom and only the first match runs. An update
                // already in progress is resumed before priority or age is looked at, and the
                // availability branches are skipped once an update has been downloaded, so the
                // DOWNLOADED branch can prompt for install.
                when {
                    //resume an immediate update that is already in progress
                    appUpdateInfo.installStatus() != InstallStatus.DOWNLOADED && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) && appUpdateInfo.updateAvailability() == UpdateAvailability
                        .DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> {

                        // DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS means an immediate flow was
                        // started earlier but not finished, so it is launched again to take the
                        // user back to it.
                        startUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE)
                    }
                    //with Immediate update for the immediate priority
                    appUpdateInfo.installStatus() != InstallStatus.DOWNLOADED && appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.updatePriority() ==
                        IMMEDIATE_PRIORITY && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) -> {

                        // Play update priority goes from 0 to 5. Only the top value,
                        // IMMEDIATE_PRIORITY, forces the blocking flow here. A priority of 4 falls
                        // through to the staleness and flexible checks.
                        startUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE)
                    }
                    //with Immediate update for a stale version
                    appUpdateInfo.installStatus() != InstallStatus.DOWNLOADED && appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo
                        .clientVersionStalenessDays()?.let { it >= MAX_DAY_FOR_UPDATE } == true &&
                        appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) -> {

                        // clientVersionStalenessDays can be null, and then the let gives null, the
                        // comparison with true fails and this branch is skipped. With
                        // MAX_DAY_FOR_UPDATE at 7, a staleness of 7 or more forces an immediate
                        // update, while 6 falls through to the flexible branch.
                        startUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE)
                    }
                    //with Flexible update
                    appUpdateInfo.installStatus() != InstallStatus.DOWNLOADED && appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo
                        .isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) -> {

                        // The fallback for any available update that did not qualify for an
                        // immediate one, as long as Play allows the flexible type.
                        startUpdate(appUpdateInfo, AppUpdateType.FLEXIBLE)
                    }
                    // Reached when an earlier flexible download finished but was never installed,
                    // for example after the app restarted.
                    appUpdateInfo.installStatus() == InstallStatus
                        .DOWNLOADED -> {

                        val initialMetadata = getInitialMetadataJson()
                        // This branch always tags the event as flexible and does not read
                        // currentType.
                        val metadata  = updateMetadataJsonUpgradeType(initialMetadata,FLEXIBLE)

                        val analyticsPayload = getAnalyticsAppUpdatePayload(metadata,
                            "ps_download_complete",
                            "ps_download_complete",
                            "Flexibledownloaded")

                        AnalyticsUtil.sendAnalyticsEvent(
                            "clickStreamData",
                            analyticsPayload, "", ""
                        )
                        Log.d(
                            "PLAYSTORE_BI",
                            "FIRED ps_download_complete $currentType"
                        )

                        /*On complete sent for Flexible update*/

                        if(DynamicFeatureCommunicator.checkIfRCSplashActivity(parentActivity)) {
                            // On the splash screen, which checkIfRCSplashActivity detects, the
                            // non-blocking snackbar is used. Any other activity gets a modal
                            // dialog.
                            popupSnackbarForCompleteUpdate()
                        }
                        else{
                            popUpAlertDialog(parentActivity)
                        }

                    }
                    else -> {
                        // Covers no update, a type Play does not allow, or an install already
                        // running.
                        Log.e(TAG, "checkForAppUpdateAvailability: something else")

                        //closes upgrade dialog Activity it might be visible
                        if(DynamicFeatureCommunicator.checkIfRCSplashActivity(parentActivity)) {
                            // Posts a bus event so an upgrade dialog left open on the splash
                            // screen is closed when there is no update to wait for.
                            sendCloseUpgradeDialogEvent()
                        }
                    }
                }
            }
            appUpdateInfoTask.addOnFailureListener {
                if(initiationPoint == "lobby") {
                    sendLoadingEvent("stopLoading")
                }
                Log.i(TAG, "onFailure: ${it.message}")
                Log.i(TAG, "isUserInitiated: $isUserInitiated")
                // The toast is only shown inside the Unity activity, and only when the user asked
                // for the check, so automatic checks fail silently.
                if(DynamicFeatureCommunicator.checkIfActivityUnity(parentActivity)) {
                    if (isUserInitiated) {
                        val update_failure_message = parentActivity.resources.getString(R.string.download_update_failure);
                        val mySpannable: Spannable = SpannableString(update_failure_message)
                        // Centres the failure text inside the toast.
                        mySpannable.setSpan(
                            AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                            0,
                            update_failure_message.length - 1,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        Toast.makeText(parentActivity, mySpannable, Toast.LENGTH_LONG)
                            .show()
                    }
                }
            }
        }
    }

    /**
     * Modal fallback used outside the splash screen. The user can cancel it by tapping outside or
     * pressing back, and then no install happens until the next DOWNLOADED check or state update.
     */
    private fun popUpAlertDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage("The upgrade is downloaded. Please click Install to update your app!")
        builder.setPositiveButton(
            "Install",
            DialogInterface.OnClickListener { dialog, which ->
                if (mAppUpdateManager != null) {

                    val initialMetadata = getInitialMetadataJson()
                    // The result is discarded, but updateMetadataJsonUpgradeType changes the
                    // object it is given, so initialMetadata already holds type_of_upgrade when
                    // the payload is built.
                    updateMetadataJsonUpgradeType(initialMetadata,if (currentType == 1) IMMEDIATE else FLEXIBLE)

                    val analyticsPayload = getAnalyticsAppUpdatePayload(initialMetadata, "ps_click_on_install",
                        "ps_click_on_install_for_update",
                        "update_started")

                    AnalyticsUtil.sendAnalyticsEvent("clickStreamData", analyticsPayload, "", "")
                    Log.d("PLAYSTORE_BI", "ps_click_on_install for $currentType")
                    // completeUpdate installs the downloaded flexible update. Play restarts the
                    // app to do this, so the analytics event is sent first.
                    mAppUpdateManager.completeUpdate()
                }
                // The dialog is closed whether or not the install was started.
                dialog.cancel()
            })

        builder.setCancelable(true)

        val alert = builder.create()
        alert.setCanceledOnTouchOutside(true)
        alert.setCancelable(true)

        alert.show()
    }

    /**
     * Splash-screen prompt. LENGTH_INDEFINITE keeps it visible until the user taps Install or it
     * is dismissed. It needs parentLayout to be attached to the window.
     */
    private fun popupSnackbarForCompleteUpdate() {
        val snackbar = Snackbar.make(
            parentLayout,
            "New app is ready!",
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setAction("Install") {

            val initialMetadata = getInitialMetadataJson()
            // Like the dialog, this relies on the metadata being changed in place rather than on
            // the returned value.
            updateMetadataJsonUpgradeType(initialMetadata,if (currentType == 1) IMMEDIATE else FLEXIBLE)

            val analyticsPayload = getAnalyticsAppUpdatePayload(initialMetadata, "ps_click_on_install",
                "ps_click_on_install_for_update",
                "update_started")

            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", analyticsPayload, "", "")
            Log.d("PLAYSTORE_BI", "ps_click_on_install for $currentType")
            mAppUpdateManager?.completeUpdate()
        }
        snackbar.setActionTextColor(parentActivity.resources.getColor(R.color.perm_text_color_red))
        snackbar.show()
    }

    /**
     * Posts a navigation event for the splash DYNAMIC_ON_BOARDING screen with an empty JSON
     * payload and a placeholder callback of "na" values.
     */
    private fun sendCloseUpgradeDialogEvent() {
        //closes upgrade dialog Activity it is visible
        val hidePoint = EventInfo(
            "splash",
            "DYNAMIC_ON_BOARDING",
            "METADATA_SPLASH_DECIDE_NAVIGATION",
            ""
        )
        val nativeCallBackInfo =
            EventInfo("na", "na", "", "")
        val event = PGEvent(hidePoint, "{}", nativeCallBackInfo)
        KrakenApplication.getEventBus().postEvent(event)
    }

    /**
     * Serialises a target EventInfo and a callback EventInfo with Gson and sends both through the
     * Unity bridge. eventName is "startLoading" or "stopLoading".
     */
    private fun sendLoadingEvent(eventName:String){

        val loadingPoint =
            EventInfo(eventName, "unity_native_callback", "", "")

        val nativeCallBackPoint =
            EventInfo("na", "unity_native_callback", "", "")

        val loadingPointJson=gson.toJson(loadingPoint)
        val nativeCallBackPointJson=gson.toJson(nativeCallBackPoint)

        DynamicFeatureCommunicator.requestUnityBridge(loadingPointJson,"",nativeCallBackPointJson)
    }


    /**
     * Sends the matching "popup shown" event, then launches the Play flow. The result comes back
     * to the host activity's onActivityResult under RC_APP_UPDATE, and the host must pass it on to
     * this class.
     */
    private fun startUpdate(appUpdateInfo: AppUpdateInfo, appType: Int) {
        try {
            val initialMetadata = getInitialMetadataJson()
            when (appType) {
                AppUpdateType.FLEXIBLE -> {
                    val metadata = updateMetadataJsonUpgradeType(initialMetadata,FLEXIBLE)
                    val analyticsPayload = getAnalyticsAppUpdatePayload(metadata, "ps_flexible_update_popup_shown",
                        "ps_update_message_shown",
                        status = "update_started")

                    AnalyticsUtil.sendAnalyticsEvent(
                        clickStreamEvent = "clickStreamData",
                        payload = analyticsPayload,
                        tourPage = "",
                        requestUrl = ""
                    )
                    Log.d("PLAYSTORE_BI", "FIRED ps_flexible_update_popup_shown")
                }
                AppUpdateType.IMMEDIATE -> {

                    val metadata = updateMetadataJsonUpgradeType(initialMetadata,IMMEDIATE)
                    val analyticsPayload = getAnalyticsAppUpdatePayload(metadata,
                        "ps_immediate_update_popup_shown",
                        "ps_update_message_shown",
                        status = "update_started")
                    AnalyticsUtil.sendAnalyticsEvent(
                        clickStreamEvent = "clickStreamData",
                        payload = analyticsPayload,
                        tourPage = "",
                        requestUrl = ""
                    )
                    Log.d("PLAYSTORE_BI", "FIRED ps_immediate_update_popup_shown")
                }
            }
            // Throws SendIntentException if Play cannot launch its update screen. That is caught
            // below, and the "popup shown" event has already been sent by then.
            mAppUpdateManager?.startUpdateFlowForResult(appUpdateInfo, appType, parentActivity, RC_APP_UPDATE)

        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
        // Set after the try, so the type is recorded even when the launch threw.
        currentType = appType
    }

    /**
     * Adds type_of_upgrade to the same object and returns it, so callers may use the return value
     * or the original reference. Any exception is reported to Crashlytics, and the object is
     * returned without the key.
     */
    private fun updateMetadataJsonUpgradeType(metaData: JSONObject,type_of_upgrade: String): JSONObject{

        try {
            metaData.put("type_of_upgrade",type_of_upgrade)
        }catch (e: Exception)
        {
            CrashlyticsUtility.logException(e)
        }

        return metaData

    }

    /**
     * The host activity must call this with its own results. Only RC_APP_UPDATE is handled, and
     * only RESULT_OK and RESULT_CANCELED send events. Any other result code is only logged.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        Log.d("PLAYSTORE_BI", "onActivityResult(): RESULT_CODE = $resultCode")
        if (requestCode == RC_APP_UPDATE) {

            val initialMetaData = getInitialMetadataJson()
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // For a flexible flow, RESULT_OK means the user accepted and the download
                    // starts in the background. Progress then arrives through onStateUpdate.
                    if (currentType == 0) {

                        updateMetadataJsonUpgradeType(initialMetaData,FLEXIBLE)

                        AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
                            getAnalyticsAppUpdatePayload(initialMetaData , "ps_click_on_update",
                                "ps_click_on_update",
                                "flexibleUpdateAccepted"),
                            tourPage = "",
                            requestUrl = "")

                        Log.d("PLAYSTORE_BI", "FIRED ps_click_on_update FLEXIBLE")
                    } else if (currentType == 1) {
                        updateMetadataJsonUpgradeType(initialMetaData,IMMEDIATE)

                        AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
                            getAnalyticsAppUpdatePayload(initialMetaData , "ps_click_on_update",
                                "ps_click_on_update",
                                "immediateUpdateAccepted"),
                            tourPage = "",
                            requestUrl = "")
                        Log.d("PLAYSTORE_BI", "FIRED ps_click_on_update IMMEDIATE")
                    }
                }
                Activity.RESULT_CANCELED -> {

                    if (currentType == 0) {

                        updateMetadataJsonUpgradeType(initialMetaData,FLEXIBLE)

                        AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
                            getAnalyticsAppUpdatePayload(initialMetaData , "ps_update_cancelled",
                                "ps_update_cancelled",
                                "FlexibleUpdateCancelled"),
                            tourPage = "",
                            requestUrl = "")
                        Log.d("PLAYSTORE_BI", "FIRED ps_update_cancelled FLEXIBLE")

                    } else if (currentType == 1) {
                        updateMetadataJsonUpgradeType(initialMetaData,IMMEDIATE)

                        AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
                            getAnalyticsAppUpdatePayload(initialMetaData , "ps_update_cancelled",
                                "ps_update_cancelled",
                                "ImmediateUpdateCancelled"),
                            tourPage = "",
                            requestUrl = "")
                        Log.d("PLAYSTORE_BI", "FIRED ps_update_cancelled IMMEDIATE")

                    }

                }
            }
        }
    }

    /**
     * The listener must be removed when the host is destroyed, or Play keeps a reference to this
     * object and its activity.
     */
    fun onDestroy() {
        mAppUpdateManager?.unregisterListener(this)
    }

    override fun onStateUpdate(state: InstallState) {
        // The flag turns the many DOWNLOADING callbacks into one event. For example, progress
        // updates at 10%, 50% and 90% send a single ps_download_started.
        if (state.installStatus() == InstallStatus.DOWNLOADING && !downloadStartedState) {
            downloadStartedState = true
            var metaData = getInitialMetadataJson()
            if (currentType == 0) {
                metaData= updateMetadataJsonUpgradeType(metaData,FLEXIBLE)
            } else if (currentType == 1) {
                metaData= updateMetadataJsonUpgradeType(metaData,IMMEDIATE)

            }
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
                getAnalyticsAppUpdatePayload(metaData , "ps_download_started",
                    "ps_download_started",
                    "download started"),
                tourPage = "",
                requestUrl = "")
            Log.d("PLAYSTORE_BI", "ps_download_started for $currentType")
        } else if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // Matches the activity's class name, unlike the DynamicFeatureCommunicator check used
            // in the success listener.
            if(parentActivity.localClassName.contains("Splash")) {
                popupSnackbarForCompleteUpdate()
            }
            else if(parentActivity.localClassName.contains("Splash")) {
                popupSnackbarForCompleteUpdate()
            }
            else{
                popUpAlertDialog(parentActivity)
            }
        }
        else if (state.installStatus() == InstallStatus.INSTALLING) {
            val initialMetaData = getInitialMetadataJson()
            if (currentType == 0) {
                updateMetadataJsonUpgradeType(initialMetaData,FLEXIBLE)
            } else if (currentType == 1) {
                updateMetadataJsonUpgradeType(initialMetaData,IMMEDIATE)

            }
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
                getAnalyticsAppUpdatePayload(initialMetaData , "ps_click_on_install",
                    "ps_click_on_install_for_update",
                    "install_started"),
                tourPage = "",
                requestUrl = "")
            Log.d("PLAYSTORE_BI", "ps_click_on_install for $currentType")
        } else if (state.installStatus() == InstallStatus.INSTALLED) {
            val initialMetaData = getInitialMetadataJson()
            if (currentType == 0) {
                updateMetadataJsonUpgradeType(initialMetaData, FLEXIBLE)

            } else if (currentType == 1) {
                updateMetadataJsonUpgradeType(initialMetaData, IMMEDIATE)

            }
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
                getAnalyticsAppUpdatePayload(
                    metadata = initialMetaData,
                    eventName = "ps_installation_complete",
                    eventDescription = "ps_installation_complete_for_update",
                    status = "update_started"
                ),
                tourPage = "",
                requestUrl = "")
            Log.d("PLAYSTORE_BI", "ps_installation_complete for $currentType")
            // After installation no further states are expected, so the listener is removed here
            // as well as in onDestroy.
            if (mAppUpdateManager != null) {
                mAppUpdateManager.unregisterListener(this)
            }
        } else {
            // States such as PENDING, FAILED or CANCELED are only logged.
            Log.i(TAG, "InstallStateUpdatedListener: state: ${state.installStatus()}")
        }
    }

    /**
     * Kotlin runs initializers in source order, and this block comes last, so mAppUpdateManager,
     * gson and initialMetadata are all set before the check starts. The listener is registered
     * right after the asynchronous request is made.
     */
    init {
        initUpdateListener()
        mAppUpdateManager.registerListener(this)
    }

    companion object {
        /**
         * Request code used to match Play's update-flow result in onActivityResult.
         */
        private const val RC_APP_UPDATE = 11
        private const val TAG = "InAppUpdate"

        /**
         * Days a client version may be stale before an available update is forced as immediate.
         */
        const val MAX_DAY_FOR_UPDATE = 7
    }

}
