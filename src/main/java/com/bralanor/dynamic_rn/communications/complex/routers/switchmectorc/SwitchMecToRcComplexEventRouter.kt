/*
 * Both event names take the same path: an analytics event named from the caller's callbackData,
 * then RC lifecycle handling with the payload (blank becomes "{}"), then a success answer. Any
 * exception on that path is logged and answered with an error event built from the original
 * request.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.switchmectorc

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.switch_rc.SwitchToRCUtil
import com.bralanor.pgeventbus.event.PGEvent

/**
 * Switches from the RN lobby to the Unity (RC) lobby, from JS (SWITCH_TO_RC_APP) or from a back
 * press (SWITCH_TO_RC_APP_INTERNAL), and answers JS once the Unity activity is launched.
 */
class SwitchMecToRcComplexEventRouter : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route :: ${pgEvent.eventData.name}")
        when (pgEvent.eventData.name) {
            "SWITCH_TO_RC_APP", "SWITCH_TO_RC_APP_INTERNAL" -> {
                try {
                    // An event with no callbackData is reported under an empty name.
                    SwitchToRCUtil.generateSwitchAnalyticsEvent(pgEvent.callbackData?.name ?: "")
                    // The success answer is sent only if this call returns without throwing.
                    SwitchToRCUtil.handleRCLifecycle(pgEvent.payloadInfo.ifBlank { "{}" }, true, null, commInterface)
                    commInterface.onRouterResponse(SwitchToRCUtil.generateSwitchAppSuccessEvent(), true, true)
                } catch (e: Exception) {
                    Logger.e(TAG, "route :: switch to RC failed :: $e")
                    commInterface.onRouterResponse(SwitchToRCUtil.generateSwitchAppErrorEvent(pgEvent), true, true)
                }
            }
        }
    }

    companion object {
        const val TAG = "SwitchMecToRcRouter"
        val supportedEvents = listOf("SWITCH_TO_RC_APP", "SWITCH_TO_RC_APP_INTERNAL")
    }
}
