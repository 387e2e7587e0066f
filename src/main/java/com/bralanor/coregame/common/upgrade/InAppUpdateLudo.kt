/*
 * Runs a Google Play in-app update check for the host activity and reports each step of the update
 * as clickstream analytics. Construction loads the analytics metadata, asks the AppUpdateManager
 * for update info and registers this object as the install-state listener. The success callback
 * then starts an immediate or flexible flow, or offers to install an update that is already
 * downloaded. startUpdate stores the chosen flow in currentType, which onActivityResult and
 * onStateUpdate read later to tag "type_of_upgrade" in their events. The host must forward
 * onActivityResult and call onDestroy.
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
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

/**
 * parentLayout anchors the install Snackbar, isUserInitiated decides whether a failure toast is
 * shown, and initiationPoint is written into every payload; the value "lobby" also drives the
 * start and stop loading events.
 */
class InAppUpdateLudo(private var parentActivity: Activity, private val parentLayout: View, private val isUserInitiated: Boolean, private val initiationPoint: String) :
    InstallStateUpdatedListener {
    private val mAppUpdateManager = AppUpdateManagerFactory.create(parentActivity)
    private val gson: Gson = Gson()
    private val IMMEDIATE = "immediate"
    private val FLEXIBLE = "flexible"
    /**
     * Compared with AppUpdateInfo.updatePriority(), which Play sets from 0 to 5, so only updates
     * at the top priority meet the second immediate rule.
     */
    private val IMMEDIATE_PRIORITY = 5
    /**
     * Stays 0 until startUpdate runs, so install-state events that arrive before any flow starts
     * are tagged as flexible.
     */
    var currentType = 0
    /**
     * Raw metadata JSON string, assigned once in init; it is parsed again on every read of
     * initialMetadataJson.
     */
    private val initialMetadata: String

    /**
     * Makes ps_download_started fire only on the first DOWNLOADING callback; the update-info
     * success listener resets it to false.
     */
    private var downloadStartedState = false

    // updateType: 0 = flexible, 1 = immediate
    private fun startUpdate(appUpdateInfo: AppUpdateInfo, updateType: Int) {
        // The analytics event is sent before the flow is launched, so it is recorded even if the
        // launch throws. An updateType other than 0 or 1 sends no event but still launches the
        // flow and sets currentType.
        try {
            var initialMetadataJSON = initialMetadataJson
            if (updateType == 0) {
                initialMetadataJSON = updateMetadataJsonUpgradeType(initialMetadataJSON, FLEXIBLE)
                AnalyticsUtil.sendAnalyticsEvent("clickStreamData", getAnalyticsAppUpdatePayload(initialMetadataJSON, "ps_flexible_update_popup_shown",
                    "ps_update_message_shown", "update_started"), "", "")
                Log.d("PLAYSTORE_BI", "FIRED ps_flexible_update_popup_shown")
            } else if (updateType == 1) {
                initialMetadataJSON = updateMetadataJsonUpgradeType(initialMetadataJSON, IMMEDIATE)
                AnalyticsUtil.sendAnalyticsEvent("clickStreamData", getAnalyticsAppUpdatePayload(initialMetadataJSON, "ps_immediate_update_popup_shown",
                    "ps_update_message_shown", "update_started"), "", "")
                Log.d("PLAYSTORE_BI", "FIRED ps_immediate_update_popup_shown")
            }
            // Opens the Play update UI; its result reaches the host activity under RC_APP_UPDATE
            // and is only handled if the host passes it to onActivityResult.
            if (mAppUpdateManager != null) mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, parentActivity, RC_APP_UPDATE)
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
        // This runs even after a caught SendIntentException, so later events are tagged with the
        // type that was attempted.
        currentType = updateType
    }

    /**
     * Builds a new object on every read, so the type_of_upgrade written by
     * updateMetadataJsonUpgradeType never carries into the next payload. If initialMetadata fails
     * to parse, the result is an empty object without initiation_point.
     */
    private val initialMetadataJson: JSONObject
        private get() {
            var jsonObject = JSONObject()
            try {
                jsonObject = JSONObject(initialMetadata)
                jsonObject.put("initiation_point", initiationPoint)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return jsonObject
        }

    /**
     * Any requestCode other than RC_APP_UPDATE is ignored. currentType chooses between the
     * flexible and immediate event variants.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("PLAYSTORE_BI", "onActivityResult(): RESULT_CODE = $resultCode")
        when (requestCode) {
            // Result codes other than OK or CANCELED send nothing.
            RC_APP_UPDATE -> {
                var initialMetadataJSON = initialMetadataJson
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        if (currentType == 0) {
                            initialMetadataJSON = updateMetadataJsonUpgradeType(initialMetadataJSON, FLEXIBLE)
                            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", getAnalyticsAppUpdatePayload(initialMetadataJSON, "ps_click_on_update",
                                "ps_click_on_update", "flexibleUpdateAccepted"), "", "")
                            Log.d("PLAYSTORE_BI", "FIRED ps_click_on_update FLEXIBLE")
                        } else if (currentType == 1) {
                            initialMetadataJSON = updateMetadataJsonUpgradeType(initialMetadataJSON, IMMEDIATE)
                            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", getAnalyticsAppUpdatePayload(initialMetadataJSON, "ps_click_on_update",
                                "ps_click_on_update", "immediateUpdateAccepted"), "", "")
                            Log.d("PLAYSTORE_BI", "FIRED ps_click_on_update IMMEDIATE")
                        }
                    }
                    Activity.RESULT_CANCELED -> {
                        if (currentType == 0) {
                            initialMetadataJSON = updateMetadataJsonUpgradeType(initialMetadataJSON, FLEXIBLE)
                            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", getAnalyticsAppUpdatePayload(initialMetadataJSON, "ps_update_cancelled",
                                "ps_update_cancelled", "FlexibleUpdateCancelled"), "", "")
                            Log.d("PLAYSTORE_BI", "FIRED ps_update_cancelled FLEXIBLE")
                        } else if (currentType == 1) {
                            initialMetadataJSON = updateMetadataJsonUpgradeType(initialMetadataJSON, IMMEDIATE)
                            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", getAnalyticsAppUpdatePayload(initialMetadataJSON, "ps_update_cancelled",
                                "ps_update_cancelled", "ImmediateUpdateCancelled"), "", "")
                            Log.d("PLAYSTORE_BI", "FIRED ps_update_cancelled IMMEDIATE")
                        }
                    }
                }
            }
        }
    }

    /**
     * Serializes the metadata to a string and wraps it, together with the event name, request type
     * and nudge status, into the payload string that AnalyticsUtil sends.
     */
    private fun getAnalyticsAppUpdatePayload(metadata: JSONObject, eventName: String, requestType: String, nudgeStatus: String): String {
        val metadataStr = metadata.toString()
        return AnalyticsUtil.createAnalyticsPayload(AnalyticsUtil.generateAnalyticsEventData(eventName, requestType, metadataStr, nudgeStatus))
    }

    /**
     * Mutates the object it is given and returns that same object. If put throws, the exception
     * goes to Crashlytics and the object is returned unchanged.
     */
    private fun updateMetadataJsonUpgradeType(metadata: JSONObject, upgradeTpe: String): JSONObject {
        try {
            metadata.put("type_of_upgrade", upgradeTpe)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return metadata
    }

    /**
     * Stops install-state callbacks once the host is being destroyed. The INSTALLED branch of
     * onStateUpdate also unregisters.
     */
    fun onDestroy() {
        if (mAppUpdateManager != null) {
            mAppUpdateManager.unregisterListener(this)
        }
    }

    //listener when the state of appUpdate is changed
    // install status: 2 = downloading, 11 = downloaded, 3 = installing, 4 = installed
    override fun onStateUpdate(state: InstallState) {
        // Play repeats DOWNLOADING with progress updates, and the flag keeps this to one event per
        // download.
        if (state.installStatus() == InstallStatus.DOWNLOADING && !downloadStartedState) {
            downloadStartedState = true
            var initialMetadataJSON = initialMetadataJson
            if (currentType == 0) {
                initialMetadataJSON = updateMetadataJsonUpgradeType(initialMetadataJSON, FLEXIBLE)
            } else if (currentType == 1) {
                initialMetadataJSON = updateMetadataJsonUpgradeType(initialMetadataJSON, IMMEDIATE)
            }
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", getAnalyticsAppUpdatePayload(initialMetadataJSON, "ps_download_started",
                "ps_download_started", "download started"), "", "")
            Log.d("PLAYSTORE_BI", "ps_download_started for " + currentType)
        } else if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // An activity whose local class name contains "Splash" gets the Snackbar, and any
            // other activity gets the alert dialog.
            if (parentActivity.localClassName.contains("Splash")) {
                popupSnackbarForCompleteUpdate()
            } else if (parentActivity.localClassName.contains("Splash")) {
                popupSnackbarForCompleteUpdate()
            } else {
                popUpAlertDialog(parentActivity)
            }
        } else if (state.installStatus() == InstallStatus.INSTALLING) {
            // Reaching INSTALLING is reported as the user's click on install.
            var initialMetadataJSON = initialMetadataJson
            if (currentType == 0) {
                initialMetadataJSON = updateMetadataJsonUpgradeType(initialMetadataJSON, FLEXIBLE)
            } else if (currentType == 1) {
                initialMetadataJSON = updateMetadataJsonUpgradeType(initialMetadataJSON, IMMEDIATE)
            }
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", getAnalyticsAppUpdatePayload(initialMetadataJSON, "ps_click_on_install",
                "ps_click_on_install_for_update", "install_started"), "", "")
            Log.d("PLAYSTORE_BI", "ps_click_on_install for " + currentType)
        } else if (state.installStatus() == InstallStatus.INSTALLED) {
            var initialMetadataJSON = initialMetadataJson
            if (currentType == 0) {
                initialMetadataJSON = updateMetadataJsonUpgradeType(initialMetadataJSON, FLEXIBLE)
            } else if (currentType == 1) {
                initialMetadataJSON = updateMetadataJsonUpgradeType(initialMetadataJSON, IMMEDIATE)
            }
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", getAnalyticsAppUpdatePayload(initialMetadataJSON, "ps_installation_complete",
                "ps_installation_complete_for_update", "update_started"), "", "")
            Log.d("PLAYSTORE_BI", "ps_installation_complete for " + currentType)
            // After installation nothing more is expected, so the listener is removed here.
            if (mAppUpdateManager != null) mAppUpdateManager.unregisterListener(this)
        } else {
            Log.i(TAG, "InstallStateUpdatedListener: state: " + state.installStatus())
        }
    }

    /**
     * Dismissing the dialog with back or an outside touch sends no event and does not install. The
     * Install button always tags the event as flexible, whatever currentType holds.
     */
    private fun popUpAlertDialog(parentActivity: Context) {
        val builder = AlertDialog.Builder(parentActivity)
        builder.setMessage("The upgrade is downloaded. Please click Install to update your app!")
        builder.setPositiveButton("Install") { di: DialogInterface, i: Int ->
            if (mAppUpdateManager != null) {
                var initialMetadataJSON = initialMetadataJson
                initialMetadataJSON = updateMetadataJsonUpgradeType(initialMetadataJSON, FLEXIBLE)
                AnalyticsUtil.sendAnalyticsEvent("clickStreamData", getAnalyticsAppUpdatePayload(initialMetadataJSON, "ps_click_on_install",
                    "ps_click_on_install_for_update", "update_started"), "", "")
                Log.d("PLAYSTORE_BI", "ps_click_on_install for " + currentType)
                // Asks Play to install the downloaded update; after that the dialog is cancelled.
                mAppUpdateManager.completeUpdate()
            }
            di.cancel()
        }
        builder.setCancelable(true)
        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.setCancelable(true)
        alertDialog.show()
    }

    /**
     * LENGTH_INDEFINITE keeps the prompt visible until the action is taken, so the user cannot
     * miss the install step. The click is tagged as flexible.
     */
    private fun popupSnackbarForCompleteUpdate() {
        val snackbar = Snackbar.make(parentLayout, "New app is ready!", Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction("Install") { view: View? ->
            var initialMetadataJSON = initialMetadataJson
            initialMetadataJSON = updateMetadataJsonUpgradeType(initialMetadataJSON, FLEXIBLE)
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", getAnalyticsAppUpdatePayload(initialMetadataJSON, "ps_click_on_install",
                "ps_click_on_install_for_update", "update_started"), "", "")
            Log.d("PLAYSTORE_BI", "ps_click_on_install for " + currentType)
            if (mAppUpdateManager != null) mAppUpdateManager.completeUpdate()
        }
        snackbar.setActionTextColor(parentActivity.resources.getColor(R.color.perm_text_color_red))
        snackbar.show()
    }

    /**
     * Posts a splash navigation event on the application event bus, which lets the splash screen
     * move on when no update path applies.
     */
    private fun sendCloseUpgradeDialogEvent() {
        val actionEventInfo = EventInfo("splash", "DYNAMIC_ON_BOARDING", "METADATA_SPLASH_DECIDE_NAVIGATION",
            "")
        val populateEventInfo = EventInfo("na", "na", "", "")
        val pgEvent = PGEvent(actionEventInfo, "{}", populateEventInfo)
        KrakenApplication.getEventBus().postEvent(pgEvent)
    }

    /**
     * Sends an action such as "startLoading" or "stopLoading" to the Unity bridge as two
     * Gson-serialized EventInfo objects.
     */
    private fun sendLoadingEvent(actionType: String) {
        val actionEventInfo = EventInfo(actionType, "unity_native_callback", "",
            "")
        val populateEventInfo = EventInfo("na", "unity_native_callback", "",
            "")
        val actionEventinfoJson = gson.toJson(actionEventInfo)
        val callBackeventinfoJson = gson.toJson(populateEventInfo)
        DynamicFeatureCommunicator.requestUnityBridge(actionEventinfoJson, "", callBackeventinfoJson)
    }

    companion object {
        /**
         * Threshold for the third immediate-update rule; the staleness days must be at least this value.
         */
        const val MAX_DAY_FOR_UPDATE = 7
        private const val TAG = "InAppUpdate"
        /**
         * Request code passed to startUpdateFlowForResult and matched in onActivityResult.
         */
        private const val RC_APP_UPDATE = 11

        /**
         * Ends the lobby loading state that initUpdateListener started, then shows the centered
         * failure toast only when the activity is a Unity one and the user started the check.
         */
        private fun onUpdateFailure(ins: InAppUpdateLudo, e: Exception) {
            if (ins.initiationPoint == "lobby") {
                ins.sendLoadingEvent("stopLoading")
            }
            Log.i(TAG, "onFailure: " + e.message)
            Log.i(TAG, "isUserInitiated: " + ins.isUserInitiated)
            if (DynamicFeatureCommunicator.checkIfActivityUnity(ins.parentActivity) && ins.isUserInitiated) {
                val message = ins.parentActivity.resources.getString(R.string.download_update_failure)
                val centeredText: Spannable = SpannableString(message)
                centeredText.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, message.length - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                Toast.makeText(ins.parentActivity, centeredText, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * initialMetadata is set first because the update-info callbacks read initialMetadataJson,
     * which parses it.
     */
    init {
        initialMetadata = NativeUtil.getAnalyticsMetadata(parentActivity.baseContext, "")
        initUpdateListener()
        mAppUpdateManager.registerListener(this)
    }

    /**
     * For the lobby, startLoading is paired with stopLoading in either the success listener or
     * onUpdateFailure, so the loading state ends on both outcomes.
     */
    private fun initUpdateListener() {
        if (initiationPoint == "lobby") {
            sendLoadingEvent("startLoading")
        }
        if (mAppUpdateManager != null) {
            val appUpdateInfoTask = mAppUpdateManager.appUpdateInfo
            if (appUpdateInfoTask != null) {
                appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                    downloadStartedState = false
                    if (initiationPoint == "lobby") {
                        sendLoadingEvent("stopLoading")
                    }
                    Log.i(TAG, "checkGooglePlayAppUpdate: " + appUpdateInfo.installStatus())

                    // update availability: 2 = available, 3 = update already in progress; update type: 0 = flexible, 1 = immediate
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) && appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        // The branches are checked in order and the first match wins. Rule one
                        // resumes an immediate flow that is already in progress.
                        startUpdate(appUpdateInfo, 1)
                    } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.updatePriority() == IMMEDIATE_PRIORITY && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        // Rule two applies when an update at the top priority (5) is available and
                        // immediate updates are allowed.
                        startUpdate(appUpdateInfo, 1)
                    } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.clientVersionStalenessDays() != null && appUpdateInfo.clientVersionStalenessDays()!! >= MAX_DAY_FOR_UPDATE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        // Rule three: a null staleness skips the rule. For example, with priority
                        // 3, staleness 10 and immediate allowed, 10 >= 7 starts an immediate flow.
                        // With staleness 2 the check falls through to the flexible rule.
                        startUpdate(appUpdateInfo, 1)
                    } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        // Any remaining available update starts a flexible flow if Play allows
                        // that type.
                        startUpdate(appUpdateInfo, 0)
                    } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        // A flexible download finished earlier but was not installed, so the user
                        // is asked to install it now.
                        var initialMetadataJSON = initialMetadataJson
                        initialMetadataJSON = updateMetadataJsonUpgradeType(initialMetadataJSON, FLEXIBLE)
                        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", getAnalyticsAppUpdatePayload(initialMetadataJSON, "ps_download_complete",
                            "ps_download_complete", "Flexibledownloaded"), "", "")
                        Log.d("PLAYSTORE_BI", "FIRED ps_download_complete " + currentType)
                        // Here the choice between Snackbar and dialog uses the RC splash check,
                        // not the class-name test used in onStateUpdate.
                        if (DynamicFeatureCommunicator.checkIfRCSplashActivity(parentActivity)) {
                            popupSnackbarForCompleteUpdate()
                        } else {
                            popUpAlertDialog(parentActivity)
                        }
                    } else {
                        // No update applies. On the splash activity the close event lets
                        // navigation continue, and elsewhere only the log entry is written.
                        Log.e(TAG, "checkForAppUpdateAvailability: something else")
                        if (DynamicFeatureCommunicator.checkIfRCSplashActivity(parentActivity)) {
                            sendCloseUpgradeDialogEvent()
                        }
                    }
                }
                // A failed update-info request goes to onUpdateFailure, which ends any lobby
                // loading state and may show a toast.
                appUpdateInfoTask.addOnFailureListener { e -> onUpdateFailure(this, e) }
            }
        }
    }
}
