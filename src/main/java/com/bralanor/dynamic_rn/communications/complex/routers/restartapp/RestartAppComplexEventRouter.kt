/*
 * Restarts the application process when a RESTART_APP event arrives, and sends no response through
 * commInterface.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.restartapp

import android.content.Intent
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.PGEvent

class RestartAppComplexEventRouter : ComplexEventRouter {
    companion object {
        const val TAG = "RestartAppComplex"
        val supportedEvents = listOf("RESTART_APP")
    }

    private fun restartApp() {
        try {
            val context = KrakenApplication.getApplicationContext()
            val packageManager = context.packageManager
            val launchIntent = packageManager.getLaunchIntentForPackage(context.packageName)
            // makeRestartActivityTask builds an intent that clears the existing task and
            // relaunches the package's launcher activity as its root.
            val mainIntent = Intent.makeRestartActivityTask(launchIntent?.component)
            context.startActivity(mainIntent)
            // Exiting after startActivity kills the current process, so the relaunched activity
            // starts in a fresh one.
            Runtime.getRuntime().exit(0)
        } catch (e: Exception) {
            // Failures are only logged; the app keeps running and the caller gets no response.
            Logger.e(TAG, "RESTART_APP failed with exception -> " + e.message)
            e.printStackTrace()
        }
    }

    override fun route(
        commInterface: ComplexLayerCommInterface,
        pgEvent: PGEvent
    ) {
        if (pgEvent.eventData.name == "RESTART_APP") {
            Logger.d(TAG, "RESTART_APP")
            restartApp()
        }
    }
}
