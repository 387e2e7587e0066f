/*
 * Adapts one stored target object to many callback interfaces; each override casts target to the
 * type it needs and forwards to it. An instance therefore works only through the interface that
 * matches its target's real type, and any other call fails with ClassCastException.
 */
package com.cashfree.pg.cf_analytics

import androidx.camera.core.H
import androidx.camera.core.x0

import com.cashfree.pg.base.IAction
import com.cashfree.pg.cf_analytics.model.CFEvent
import com.facebook.react.uimanager.IllegalViewOperationException
import com.facebook.react.uimanager.L
import com.facebook.react.uimanager.l
import com.google.android.datatransport.runtime.synchronization.a_2
import com.google.android.gms.tasks.OnSuccessListener
import com.mrousavy.camera.CameraView
import com.swmansion.rnscreens.ScreenContainer
import com.swmansion.rnscreens.p

import io.sentry.hints.g
import io.sentry.transport.b_2
import io.sentry.util.c
import io.sentry.z1

class CallbackAdapter(val target: Any?) : IAction<List<CFEvent>>, OnSuccessListener<Any?>, a_2.a_3<Any?>, H.a_2, L, c.a_2<g> {

    /**
     * Looks up the view whose id is the target's field a and calls i() only when it is a
     * ScreenContainer; a view-lookup failure is printed and swallowed.
     */
    override fun c(nativeViewHierarchyManager: l) {
        try {
            val resolveView = nativeViewHierarchyManager.resolveView((target as p).a)
            if (resolveView is ScreenContainer) {
                resolveView.i()
            }
        } catch (e: IllegalViewOperationException) {
            e.printStackTrace()
        }
    }

    /**
     * No-op.
     */
    override fun a() {
        return
    }

    /**
     * The result is whatever the target's e() returns.
     */
    override fun execute(): Any? {
      return (target as com.google.android.datatransport.runtime.scheduling.persistence.c).e()
    }

    override fun b(input: x0) {
        CameraView.a(target as CameraView, input)
    }

    /**
     * Hands the event list to the static handler together with the owning service.
     */
    override fun onAction(events: List<CFEvent>) {
        CFAnalyticsService.handleEvents(target as CFAnalyticsService, events)
    }

    /**
     * Calls d() on the hint before logging the debug message through the transport's logger.
     */
    override fun accept(hint: g) {
        val transport = target as b_2
        hint.d()
        transport.c_3.getLogger().c(z1.DEBUG, "Envelope enqueued")
    }

    /**
     * Treats target as a one-argument function and discards its return value.
     */
    override fun onSuccess(result: Any?) {
        (target as Function1<Any?, Any?>).invoke(result)
    }
}
