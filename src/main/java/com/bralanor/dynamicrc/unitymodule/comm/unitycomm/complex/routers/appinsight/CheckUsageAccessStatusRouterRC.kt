/*
 * Reports whether the app's usage-stats app op is granted, in answer to a usage-access query
 * event. route accepts two event names and replies through onRouterResponse with a response built
 * by getResponseEvent. That response reuses the request's callback info and event data, with a
 * JSON payload of the form {"isSuccess":true,"result":{"status":<bool>}}. The permission check
 * reads the application context globally and turns any exception into false after logging it.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.appinsight

import android.app.AppOpsManager
import android.content.Context
import android.os.Build

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import org.json.JSONObject

class CheckUsageAccessStatusRouterRC : ComplexEventRouter {

    private fun getResponseEvent(event: PGEvent): PGEvent {
        // With no callback data on the request, a placeholder EventInfo is used so a response can
        // still be built.
        val callbackData = event.callbackData ?: EventInfo("na", "na")
        val payloadInfo = JSONObject().apply {
            // Always true; a failed check shows up only as status false.
            put("isSuccess", true)
            put("result", JSONObject().apply {
                put(PERM_STATUS, checkUsageStatsPermission())
            })
        }.toString()

        return PGEvent(callbackData, payloadInfo, event.eventData)
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        val eventName = pgEvent.eventData.name
        // Any other event name gets no response at all.
        if (eventName == "CHECK_USAGE_ACCESS_PERM_STATUS" || eventName == "CHECK_USAGE_ACCESS_PERM_STATUS_INTERNAL") {
            commInterface.onRouterResponse(getResponseEvent(pgEvent), true, true)
        }
    }

    private fun checkUsageStatsPermission(): Boolean {
        return try {
            val appInfo = KrakenApplication.applicationContext.applicationInfo ?: return false
            val appOpsManager = KrakenApplication.applicationContext.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // On API 29 and above the check goes through AppUsageChecker; older releases call
            // checkOpNoThrow directly, which reports a mode instead of throwing.
            val status = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AppUsageChecker.checkUsageStatsOp(appOpsManager, appInfo.uid, appInfo.packageName)
            } else {
                appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, appInfo.uid, appInfo.packageName)
            }
            // Only MODE_ALLOWED counts as granted; every other mode gives false.
            status == AppOpsManager.MODE_ALLOWED
        } catch (exception: Exception) {
            exception.printStackTrace()
            CrashlyticsUtility.logException(exception)
            false
        }
    }

    companion object {
        const val TAG = "CheckUsageAccessStatusRouterRC"
        const val PERM_STATUS = "status"

        val supportedEvents = listOf(
            "CHECK_USAGE_ACCESS_PERM_STATUS",
            "CHECK_USAGE_ACCESS_PERM_STATUS_INTERNAL"
        )
    }
}
