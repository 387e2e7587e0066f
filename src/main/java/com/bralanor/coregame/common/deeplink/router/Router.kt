/*
 * Abstract base for deep-link routers: it holds the source string of the link being handled and
 * gives a default path for when there is no internet. handleInternetDisconnected sets the EDS
 * process-message flag and sends a discarded-link analytics event built from DeepLinkRepository's
 * inferred URI. It then shows a retry toast, but only if the weakly held Context is still alive.
 * Both setters write the same dlSource field that getDlSource reads.
 */
package com.bralanor.coregame.common.deeplink.router

import android.content.Context
import android.net.Uri
import android.widget.Toast
import com.bralanor.coregame.R
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.log.Logger
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Base class for all the other routers
 * */
abstract class Router {

    /**
     * Deep link source / entry point of this router
     * */
    @JvmField
    protected var dlSource: String? = null

    /**
     * Returns null until one of the two setters below has been called on this instance.
     */
    fun getDlSource(): String? {
        return dlSource
    }

    /**
     * Parses the given deep link and routes it
     * */
    abstract fun route(uri: Uri?, context: WeakReference<Context>?)

    open fun handleInternetDisconnected(context: WeakReference<Context>?) {
        Logger.d(TAG, "handleInternetDisconnected:: $context")

        // The flag and the analytics event come before the context check, so they still happen
        // when the Context has already been collected.
        EDSUtility.setProcessMessageFlag(true)
        internetConnectionFailureDLEvent()
        // If the reference is null or cleared, the method returns quietly and no toast is shown.
        val ctx = context?.get() ?: return
        Toast.makeText(ctx, ctx.resources.getString(R.string.retry_later), Toast.LENGTH_SHORT).show()
    }

    open fun internetConnectionFailureDLEvent() {
        Logger.i(TAG, "internetConnectionFailureDLEvent: ")
        val deepLinkRepository = DeepLinkRepository
        // With no inferred URI, no event is sent at all.
        val uri = deepLinkRepository.getInferredUri() ?: return
        // The source is read from the repository, not from this router's own dlSource, and
        // campaign_info is null when the query lacks it.
        val dlMetaJson = NativeUtil.getDLMetadata("deepLink no internet connection", "INTERNET_CONNECTION_ERROR", uri.toString(), deepLinkRepository.dlSource, uri.getQueryParameter("campaign_info"), null, null, null, null, null)
        val clickStreamEvent = JSONObject()
        // The metadata is stored as a JSON string inside the event, not as a nested object.
        clickStreamEvent.put("metadata", dlMetaJson.toString())
        clickStreamEvent.put("eventId", "deepLinking/deepLinkDiscarded")
        clickStreamEvent.put("eventName", "action_failed")

        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(clickStreamEvent.toString()))
    }

    companion object {
        private const val TAG = "Router"
    }

    fun setDLSource(dlSource: String?) {
        this.dlSource = dlSource
    }

    /**
     * This does the same as setDLSource; either spelling overwrites the same field.
     */
    fun setDlSource(dlSource: String?) {
        this.dlSource = dlSource
    }
}
