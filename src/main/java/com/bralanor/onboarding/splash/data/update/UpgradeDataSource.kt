/*
 * Listens to the shared module response stream, picks out upgrade permission and update download
 * events by the metaData field nested inside eventInfo, and republishes their outcome on two
 * shared flows. The collector started in init feeds checkResponseAndEmitData, which hands each
 * result to a launch-based emit helper. The two send methods pass an event to the inherited
 * sendPGEvent and return the flow on which its answer will appear. These flows keep no replay, so
 * a caller must be collecting before the response arrives.
 */
package com.bralanor.onboarding.splash.data.update

import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.BaseDataSource
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.communication.OnBoardingCommManager
import com.bralanor.onboarding.communication.interfaces.ComBridge
import com.bralanor.onboarding.communication.util.PGEventResponseUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class UpgradeDataSource(
    private val coroutineScope: CoroutineScope = CoroutineScopeProviders.defaultScope,
    coroutineDispatcher: CoroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
) : BaseDataSource(), ComBridge {

    init {
        // Runs for as long as coroutineScope lives, so every module response, not only upgrade
        // ones, passes through checkResponseAndEmitData.
        coroutineScope.launch(coroutineDispatcher) {
            // Collecting module responses to handle permission and download events
            OnBoardingCommManager.moduleResponseFlow.collect { response ->
                checkResponseAndEmitData(response)
            }
        }
    }

    /**
     * Built with no replay or extra buffer, so emit suspends until current collectors take the
     * value, and a collector that subscribes later never sees it.
     */
    internal val mPermissionResponseFlow: MutableSharedFlow<String> = MutableSharedFlow()

    /**
     * Provides [SharedFlow] with response from permissions.
     */
    internal val permissionResponseFlow: SharedFlow<String> = mPermissionResponseFlow

    /**
     * Same no-replay rule as the permission flow: it carries either the raw download payload or
     * "ERROR".
     */
    internal val mUpdateDownloadFlow: MutableSharedFlow<String> = MutableSharedFlow()

    /**
     * Provides [SharedFlow] with response from downloading apk
     */
    internal val updateDownloadFlow: SharedFlow<String> = mUpdateDownloadFlow

    /**
     * Does nothing: responses reach this class through moduleResponseFlow, collected in init.
     */
    override fun onResponseFromModule(response: String) {
        // No operation so far
    }

    override fun getSupportedEvents(): List<String> {
        return emptyList()
    }

    /**
     * The permission branch always emits "SUCCESS" or "ERROR", but the download branch can emit
     * nothing. For example, a download payload that passes checkPgEventResponse but neither
     * checkDownloadStatus nor checkDownloadFailed sends nothing. Any other metaData value is
     * ignored.
     */
    internal fun checkResponseAndEmitData(response: String) {
        try {
            val event = JSONObject(response)
            // eventInfo is itself a JSON string; if it is missing, optString gives "" and
            // JSONObject throws, so the catch below drops the response without emitting.
            val eventInfo = JSONObject(event.optString("eventInfo"))
            Logger.d("PlaceholderDS", "ev:: $eventInfo")
            if (eventInfo.optString("metaData") == "METADATA_UPGRADE_PERMISSION_RESPONSE") {
                if (PGEventResponseUtil.checkPgEventResponse(event.optString("payload")) &&
                    PGEventResponseUtil.checkPermissionEventResponse(event.optString("payload"))
                ) {
                    emitWithPermissionResponseFlow("SUCCESS")
                } else {
                    emitWithPermissionResponseFlow("ERROR")
                }
            } else if (eventInfo.optString("metaData") == "METADATA_UPDATE_DOWNLOAD") {
                Logger.d(TAG, "METADATA_UPDATE_DOWNLOAD")
                if (PGEventResponseUtil.checkPgEventResponse(event.optString("payload")) &&
                    PGEventResponseUtil.checkDownloadStatus(event.optString("payload"))) {
                    Logger.d(TAG, "download success")
                    // On success the whole payload string is forwarded, not a status word, so
                    // collectors must tell it apart from "ERROR".
                    emitWithUpdateDownloadFlow(event.optString("payload"))
                } else if (PGEventResponseUtil.checkDownloadFailed(event.optString("payload"))) {
                    Logger.d(TAG, "download error")
                    emitWithUpdateDownloadFlow("ERROR")
                }
            }
        } catch (e: Exception) {
            // Malformed responses are only printed, so no value reaches either flow for them.
            e.printStackTrace()
        }
    }

    internal fun emitWithPermissionResponseFlow(data: String) {
        // Emitting in a new coroutine keeps the init collector from suspending while it waits for
        // permission-flow subscribers.
        coroutineScope.launch {
            mPermissionResponseFlow.emit(data)
        }
    }

    internal fun emitWithUpdateDownloadFlow(status: String) {
        // Launched separately for the same reason as the permission emit, so a slow collector
        // cannot stall the module response collector.
        coroutineScope.launch {
            Logger.d(TAG, "emitWithUpdateDownloadFlow:: $status")
            mUpdateDownloadFlow.emit(status)
        }
    }

    /**
     * Sends request to check for permissions required for apk download.
     * @param eventName name of the event
     * @param eventType - permission
     * @param callbackName
     * @param callbackType
     */
    fun sendCheckPermissionRequest(
        eventName: String,
        eventType: String,
        identifier: String? = null,
        callbackName: String,
        callbackType: String,
        data: String? = null,
        payload: String = ""
    ): SharedFlow<String> {
        // sendPGEvent is inherited from BaseDataSource; the flow is returned only after the
        // request has been handed off.
        sendPGEvent(
            eventName,
            eventType,
            identifier,
            callbackName,
            callbackType,
            data,
            payload
        )
        return permissionResponseFlow
    }

    fun sendDownloadRequest(
        eventName: String,
        eventType: String,
        identifier: String? = null,
        callbackName: String,
        callbackType: String,
        data: String? = null,
        payload: String = ""
    ): SharedFlow<String> {
        // Mirrors sendCheckPermissionRequest; only the returned flow differs.
        sendPGEvent(
            eventName,
            eventType,
            identifier,
            callbackName,
            callbackType,
            data,
            payload
        )
        return updateDownloadFlow
    }

    companion object {
        const val TAG = "UpgradeDataSource"
    }
}
