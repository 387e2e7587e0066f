/*
 * Handles only LAUNCH_PACKAGE. It reads packageName from the JSON payload, gets that app's
 * launcher intent and starts it from the current activity, or from the application context when
 * there is none, then always answers the caller with the outcome.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.launchpackage

import android.content.Intent
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

/**
 * Opens another installed app by its package name and tells JS whether it could.
 */
class LaunchPackageComplexEventRouter : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        // Other event names are dropped with no response.
        if (pgEvent.eventData.name != "LAUNCH_PACKAGE") return
        val payload = if (pgEvent.payloadInfo.isBlank()) JSONObject() else JSONObject(pgEvent.payloadInfo)
        val packageName = payload.optString("packageName")
        val context = KrakenApplication.currentActivity ?: KrakenApplication.getApplicationContext()
        // A blank name skips the lookup. getLaunchIntentForPackage returns null for an app that is
        // missing or has no launcher activity, and both cases end as isSuccess false.
        val launchIntent = if (packageName.isBlank()) null else context.packageManager.getLaunchIntentForPackage(packageName)
        val isLaunched = if (launchIntent != null) {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added only when the application context is used.
            if (context !== KrakenApplication.currentActivity) launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(launchIntent)
            true
        } else {
            Logger.e(TAG, "route :: No launcher for package :: $packageName")
            false
        }
        val response = JSONObject().apply {
            put("isSuccess", isLaunched)
            put("result", JSONObject().apply { put("packageName", packageName) })
        }
        // With no callbackData the answer goes to EventInfo("na", "na"); an empty payload gives
        // {"isSuccess":false,"result":{"packageName":""}}.
        commInterface.onRouterResponse(PGEvent(pgEvent.callbackData ?: EventInfo("na", "na"), response.toString(), pgEvent.eventData), true, true)
    }

    companion object {
        const val TAG = "LaunchPackageRouter"
        val supportedEvents = listOf("LAUNCH_PACKAGE")
    }
}
