/*
 * Recognises Branch-style deep links, records their arrival, and holds the logic that turns a
 * Branch parameter JSON object into an in-app deep link. process only logs and sends the received
 * event. handleBranchParam converts the JSON to a map with Gson, stores that map in
 * DeepLinkRepository and then runs a chain of checks. Each failed check sends its own discarded
 * event with a distinct error code and falls back to launchApp. A passing link is tracked as
 * resolved and routed through handleDeeplink. All the track helpers share the clickStreamData
 * event name and differ only in tracker name, outcome and error fields.
 */
package com.bralanor.coregame.common.deeplink.processor.dlUriAttributionProcessor

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.bralanor.coregame.common.deeplink.listener.DeeplinkCallbackListener
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import org.json.JSONObject

class BranchUriProcessor(
    val context: Context,
    private val deeplinkCallbackListener: DeeplinkCallbackListener
) : DeepLinkAttributionProcessor {

    private val TAG: String = "BranchUriPro"
    private val clickStreamEvent = "clickStreamData"

    override fun matches(uri: Uri): Boolean {
        Logger.d(TAG, "matches")
        // Same rule shape as the AppsFlyer matcher but on app.link: a null host yields false, the
        // host test is a substring check, and the two custom schemes match regardless of host.
        return uri.host?.contains("app.link") == true ||
                uri.scheme == "rummycircle" ||
                uri.scheme == "my11circle"
    }

    override fun process(deeplinkUri: Uri, referrer: String?) {
        Logger.d(TAG, "process")
        trackEventBranchDLReceived(deeplinkUri)
        System.currentTimeMillis()
    }

    private fun handleBranchParam(branchParams: JSONObject, deeplinkUri: Uri) {
        // Stays null when parsing throws. A syntax error therefore reports both the invalid-params
        // event and, further down, the null-params event before the app is launched.
        var branchParamMap: HashMap<String, Any>? = null
        try {
            val gson = Gson()
            val branchJsonParam = branchParams.toString()
            branchParamMap = gson.fromJson(branchJsonParam, HashMap<String, Any>().javaClass)
        } catch (e: JsonSyntaxException) {
            trackEventBranchInvalidParamFail(deeplinkUri)
        }

        // Stored before any validation, so the repository holds the parsed map, or null, even when
        // the link is later discarded.
        DeepLinkRepository.setBranchParamMap(branchParamMap)
        if (branchParamMap == null) {
            trackEventBranchNullParamFail(deeplinkUri)
            deeplinkCallbackListener.launchApp()
            return
        }
        if (!branchParamMap.containsKey("deepLinkUrl")) {
            trackEventBranchKeyNotFoundFail(deeplinkUri)
            deeplinkCallbackListener.launchApp()
            return
        }

        // TextUtils.isEmpty treats both null and "" as empty. A key that is present but holds an
        // empty or null value is therefore reported as URL missing rather than key missing.
        val deeplinkUrl = branchParamMap["deepLinkUrl"] as String?
        if (TextUtils.isEmpty(deeplinkUrl)) {
            trackEventBranchDeepLinkNullFail(deeplinkUri)
            deeplinkCallbackListener.launchApp()
            return
        }

        val resolvedUri = Uri.parse(deeplinkUrl)
        val metadataSource = "EXTERNAL"
        // The campaign is read from the resolved target URL, not from the Branch link. For
        // example, a target whose query has campaign_info=spring gives spring, and a target
        // without that key gives null.
        val campaignName = resolvedUri.getQueryParameter("campaign_info")
        // The resolved event logs the target URL as uri and passes the original Branch link as the
        // last metadata argument.
        trackEventBranchDLResolved(deeplinkUrl, metadataSource, campaignName, deeplinkUri.toString())
        deeplinkCallbackListener.handleDeeplink(resolvedUri, null)
    }

    /**
     * Every deepLinkDiscarded event uses action_failed, so only the description and error code
     * tell the four failure causes apart.
     */
    private fun trackEventBranchInvalidParamFail(deeplinkUri: Uri?) {
        val taxonomyTrackerName = "deepLinking/deepLinkDiscarded"
        val actionFailed = "action_failed"
        val reason = ""
        val errorCode = "BRANCH_LINK_INVALID_PARAMS_JSON"
        val source = "EXTERNAL"
        // For a null argument, Kotlin's nullable toString yields the text "null", so the event
        // still carries a uri string.
        val uri = deeplinkUri.toString()
        AnalyticsUtil.trackEventWithMetaData(
            clickStreamEvent,
            actionFailed,
            taxonomyTrackerName,
            reason,
            "Branch JSON Exception",
            errorCode,
            uri,
            source
        )
    }

    private fun trackEventBranchDLReceived(deeplinkUri: Uri?) {
        val actionSucceeded = "action_succeeded"
        val taxonomyTrackerName = "deepLinking/branchDeepLinkReceived"
        val reason = ""
        val errorDescription: String? = null
        val errorCode: String? = null
        val uri = deeplinkUri.toString()
        val source = "EXTERNAL"
        AnalyticsUtil.trackEventWithMetaData(clickStreamEvent, actionSucceeded, taxonomyTrackerName, reason, errorDescription, errorCode, uri, source)
    }

    private fun trackEventBranchNullParamFail(deeplinkUri: Uri?) {
        val actionFailed = "action_failed"
        val taxonomyTrackerName = "deepLinking/deepLinkDiscarded"
        val reason = ""
        val errorDescription = "Branch param null"
        val errorCode = "BRANCH_LINK_NULL_PARAMS"
        val uri = deeplinkUri.toString()
        val source = "EXTERNAL"
        AnalyticsUtil.trackEventWithMetaData(clickStreamEvent, actionFailed, taxonomyTrackerName, reason, errorDescription, errorCode, uri, source)
    }

    private fun trackEventBranchKeyNotFoundFail(deeplinkUri: Uri?) {
        val actionFailed = "action_failed"
        val taxonomyTrackerName = "deepLinking/deepLinkDiscarded"
        val reason = ""
        val errorDescription = "deepLink url key missing"
        val errorCode = "BRANCH_LINK_KEY_MISSING"
        val uri = deeplinkUri.toString()
        val source = "EXTERNAL"
        AnalyticsUtil.trackEventWithMetaData(clickStreamEvent, actionFailed, taxonomyTrackerName, reason, errorDescription, errorCode, uri, source)
    }

    private fun trackEventBranchDeepLinkNullFail(deeplinkUri: Uri?) {
        val actionFailed = "action_failed"
        val taxonomyTrackerName = "deepLinking/deepLinkDiscarded"
        val reason = ""
        val errorDescription = "deepLink url missing"
        val errorCode = "BRANCH_LINK_URL_MISSING"
        val uri = deeplinkUri.toString()
        val source = "EXTERNAL"
        AnalyticsUtil.trackEventWithMetaData(clickStreamEvent, actionFailed, taxonomyTrackerName, reason, errorDescription, errorCode, uri, source)
    }

    private fun trackEventBranchDLResolved(deeplinkUrl: String?, source: String, campaignName: String?, branchUri: String) {
        val taxonomyTrackerName = "deepLinking/branchDeepLinkResolved"
        val actionSucceeded = "action_succeeded"
        val reason = ""
        val errorDescription: String? = null
        val erroredParam: String? = null
        // deeplinkUrl is nullable, and toString turns null into the text "null" instead of
        // failing.
        val uri = deeplinkUrl.toString()
        AnalyticsUtil.trackEventWithMetaData(
            clickStreamEvent,
            actionSucceeded,
            taxonomyTrackerName,
            reason,
            errorDescription,
            erroredParam,
            uri,
            source,
            campaignName,
            null,
            branchUri
        )
    }
}
