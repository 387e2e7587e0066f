/*
 * Handles incoming PGEvents whose JSON payload carries a color string, and applies that color to
 * the current activity's window: the status bar, the navigation bar, or the decor view background.
 * route picks a branch by event name. The two bar branches parse the color, post the window change
 * to the main looper, and then answer through commInterface with a success or a failure event. The
 * background branch is handed to handleSetBackgroundColor and sends no reply. The activity is read
 * from KrakenApplication.currentActivity at call time, so the change lands on whichever activity
 * is current at that moment.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.statusbar

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class StatusBarUtilityRouter : ComplexEventRouter {
    companion object {
        const val TAG = "LogoutComplexEventRouter"
        const val COLOR_VAR = "color"
        /**
         * route matches one more name, SET_NAV_BAR_COLOR, which this list does not contain.
         */
        val supportedEvents = listOf(
            "SET_STATUS_BAR_COLOR",
            "SET_BG_COLOR"
        )
    }

    /**
     * A name that matches no branch falls through the when, with no action and no response.
     */
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            "SET_STATUS_BAR_COLOR" -> {
                Logger.e(TAG, "SET_STATUS_BAR_COLOR")
                try {
                    // A payload that is not valid JSON throws here and ends in the catch, which
                    // sends the failure response.
                    val payloadJSON = JSONObject(pgEvent.payloadInfo)
                    // optString gives an empty string when the color key is missing; that only
                    // fails later in parseColor, and parseColor only runs for an RNActivity.
                    val color = payloadJSON.optString(COLOR_VAR)

                    // Get current activity and update status bar color
                    val currentActivity = KrakenApplication.currentActivity
                    // If the current activity is null or not an RNActivity, nothing is parsed or
                    // changed, yet the success response below is still sent.
                    if (currentActivity is RNActivity) {
                        // The color is parsed before posting so that a bad string such as
                        // "#GG0000" throws inside this try; "#FF0000" becomes opaque red
                        // 0xFFFF0000, and "#80FF0000" is the same red at about half alpha.
                        val parsedColor = Color.parseColor(color)
                        // The window is updated on the main thread whatever thread route runs on;
                        // an exception thrown inside the posted block is not caught by this try.
                        Handler(Looper.getMainLooper()).post {
                            currentActivity.window.apply {
                                // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window does not
                                // paint statusBarColor.
                                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                                statusBarColor = parsedColor
                            }
                        }
                    }

                    // Send success response
                    val resultPgEvent = PGEvent(
                        pgEvent.callbackData ?: EventInfo(),
                        """{"isSuccess":true, "result":"true"}""",
                        pgEvent.eventData
                    )
                    // This reply is sent right after posting, so it can reach the caller before
                    // the color is actually applied.
                    commInterface.onRouterResponse(resultPgEvent, true, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e(TAG, "Error in SET_STATUS_BAR_COLOR: ${e.message}")
                    CrashlyticsUtility.logException(e)

                    // Send error response
                    val errorPgEvent = PGEvent(
                        pgEvent.callbackData ?: EventInfo(),
                        """{"isSuccess":false, "result":"false"}""",
                        pgEvent.eventData
                    )
                    commInterface.onRouterResponse(errorPgEvent, false, true)
                }
            }
            "SET_BG_COLOR" -> {
                // This branch sends no response to commInterface, whether or not the color is
                // applied.
                handleSetBackgroundColor(pgEvent)
            }
            "SET_NAV_BAR_COLOR" ->{
                Logger.e(TAG, "SET_NAV_BAR_COLOR")
                try {
                    val payloadJSON = JSONObject(pgEvent.payloadInfo)
                    val color = payloadJSON.optString(COLOR_VAR)

                    // Get current activity and update navigation bar color
                    val currentActivity = KrakenApplication.currentActivity
                    if (currentActivity is RNActivity) {
                        // Same parse-then-post order as the status bar branch, so an invalid color
                        // string reaches the catch and produces the failure response.
                        val parsedColor = Color.parseColor(color)
                        Handler(Looper.getMainLooper()).post {
                            currentActivity.window.apply {
                                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                                navigationBarColor = parsedColor
                            }
                        }
                    }

                    // Send success response
                    val resultPgEvent = PGEvent(
                        pgEvent.callbackData ?: EventInfo(),
                        """{"isSuccess":true, "result":"true"}""",
                        pgEvent.eventData
                    )
                    commInterface.onRouterResponse(resultPgEvent, true, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e(TAG, "Error in SET_NAV_BAR_COLOR: ${e.message}")
                    CrashlyticsUtility.logException(e)

                    // Send error response
                    val errorPgEvent = PGEvent(
                        pgEvent.callbackData ?: EventInfo(),
                        """{"isSuccess":false, "result":"false"}""",
                        pgEvent.eventData
                    )
                    commInterface.onRouterResponse(errorPgEvent, false, true)
                }
            }
        }
    }

    /**
     * Colors the decor view of whatever activity is current, of any type, unlike the bar branches,
     * and skips everything silently when there is none. Failures are only printed and passed to
     * CrashlyticsUtility; the caller gets no reply.
     */
    private fun handleSetBackgroundColor(pgEvent: PGEvent) {
        try {
            val payload = JSONObject(pgEvent.payloadInfo)
            val colorCode = payload.optString(COLOR_VAR)

            KrakenApplication.currentActivity?.apply {
                val parsedColor = Color.parseColor(colorCode)
                // runOnUiThread runs the block at once when already on the UI thread, and
                // otherwise queues it.
                runOnUiThread {
                    window.decorView.setBackgroundColor(parsedColor)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }
}
