package com.bralanor.coregame.common.communication.nativecomm

import android.app.Activity
import com.bralanor.pgeventbus.event.PGEvent

/**
 * The complex layer of a host (Unity, React Native, onboarding) as its routers see it.
 * onRouterResponse with isSyncResponse = false sends the event straight back to the host as a
 * callback; otherwise a complex-layer result (isComplexLayerData = true) goes back to the host
 * and any other event is posted to the module it names.
 */
interface ComplexLayerCommInterface {
    fun onRouterResponse(pgEvent: PGEvent, isSyncResponse: Boolean = true, isComplexLayerData: Boolean = false)

    fun setConfig(moduleName: String, eventName: String, value: Any?)

    fun loadLazyModules(userId: String, activity: Activity?)
}
