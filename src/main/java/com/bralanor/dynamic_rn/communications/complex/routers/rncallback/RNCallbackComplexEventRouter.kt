/*
 * Reacts to the RN_LOADED signal by recording that React Native has launched and switching the
 * current activity's window background to white; no reply is sent through commInterface.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.rncallback

import androidx.core.content.ContextCompat
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.PGEvent

class RNCallbackComplexEventRouter : ComplexEventRouter {
	companion object {
		const val TAG = "RNCallbackEventRouter"
		val supportedEvents: List<String> = listOf("RN_LOADED")
	}

	override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
		val eventName = pgEvent.eventData.name
		Logger.d(TAG, "route:: $eventName")
		// Every event name is logged, but only RN_LOADED triggers an action.
		when (eventName) {
			"RN_LOADED" -> onRNLoaded()
		}
	}

	// region route actions
	private fun onRNLoaded() {
		Logger.d(TAG, "onRNLoaded")
		NativeUtil.setRNLaunchStatus(true)
		run {
			try {
				// When there is no current activity, only the launch status is updated.
				val activity = KrakenApplication.getCurrentActivity()
				// Android views may only be changed on the UI thread, so the colour change is
				// posted there via runOnUiThread.
				activity?.let {
					// Paint the window background white once RN has loaded
					it.runOnUiThread {
						it.window.decorView.setBackgroundColor(
							ContextCompat.getColor(it, R.color.white)
						)
					}
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}
	// endregion
}
