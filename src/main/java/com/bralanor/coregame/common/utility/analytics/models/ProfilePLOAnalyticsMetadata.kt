/*
 * Collects timestamps for a message send, an overlay display and a web page load, and turns them
 * into step durations. About 30 seconds after setShowOverlayTS runs, it starts
 * NativeUtil.sendPLOProfileData in a coroutine if every duration is non-negative. The other
 * timestamps must be set before that delay ends. The durations overwrite the timestamp fields, and
 * getAnalyticsData serializes them with the inherited fields.
 */
package com.bralanor.coregame.common.utility.analytics.models

import android.os.Handler
import android.os.Looper

import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.google.gson.annotations.SerializedName

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProfilePLOAnalyticsMetadata : AnalyticsMetadata() {

    /**
     * -1 marks a timestamp that has not been set, and an unset step then usually gives a negative
     * duration that fails validation.
     */
    @SerializedName("time_before_loadURL")
    private var beforeLoadUrl : Long= -1

    @SerializedName("time_before_page_started")
    private var onPageStarted : Long= -1

    @SerializedName("time_content_load")
    private var onPageFinished : Long= -1

    @SerializedName("time_context_switching")
    private var showOverlay : Long= -1

    /**
     * This field is transient, so Gson leaves it out of the JSON; it only serves as the base of
     * the first interval.
     */
    @Transient
    private var beforeSendMsg : Long= -1

    @SerializedName("total_time")
    private var totalTime : Long= -1

    @SerializedName("campaign_info")
    private var campaignInfo : String?= null

    @Transient
    private val DELAY_BEFORE_SENDING_DATA_IN_MILLIS = 30000

    fun setBeforeLoadUrlTS(beforeLoadUrl : Long) {
        this.beforeLoadUrl = beforeLoadUrl
    }

    fun setOnPageStartedTS(onPageStarted : Long) {
        this.onPageStarted = onPageStarted
    }

    fun setOnPageFinishedTS(onPageFinished : Long) {
        this.onPageFinished = onPageFinished
    }

    /**
     * Each call posts its own check on the main thread after the delay, and that check reads
     * whatever timestamps are set by then.
     */
    fun setShowOverlayTS(showOverlay : Long) {
        this.showOverlay = showOverlay

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            if (calcIntervalsAndValidate()) {
                Logger.d("profile post login", "before sendPLOProfileData")
                GlobalScope.launch {
                    NativeUtil.sendPLOProfileData()
                }
            }
        }, DELAY_BEFORE_SENDING_DATA_IN_MILLIS.toLong())
    }

    fun setBeforeSendMsgTS(beforeSendMsg : Long) {
        this.beforeSendMsg = beforeSendMsg

    }

    fun setCampaignInfo(campaignInfo: String?) {
        this.campaignInfo = campaignInfo
    }

    /**
     * The metadata as its Gson JSON string.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getAnalyticsData(): T = com.google.gson.Gson().toJson(this) as T


    private fun calcIntervalsAndValidate():Boolean {
        // Order matters, because each line reads a field that the next line overwrites, so every
        // subtraction uses raw timestamps. For example, with send 1000, overlay 1200, load 1500,
        // start 1600 and finish 2100, the durations are 500, 100, 300 and 200, and the total is
        // 1100.
        this.onPageFinished = this.onPageFinished - this.onPageStarted
        this.onPageStarted = this.onPageStarted - this.beforeLoadUrl
        this.beforeLoadUrl = this.beforeLoadUrl - this.showOverlay
        this.showOverlay= this.showOverlay - this.beforeSendMsg
        this.totalTime = this.showOverlay + this.beforeLoadUrl + this.onPageStarted + this.onPageFinished

        // Input Validation
        // DO NOT Send if any data is not received (marked by -1 in all fields)
        val isValidData = (this.showOverlay >= 0)
                && (this.beforeSendMsg >= 0)
                && (this.beforeLoadUrl >= 0)
                && (this.onPageStarted >= 0)
                && (this.onPageFinished >= 0)

        return isValidData
    }
}
