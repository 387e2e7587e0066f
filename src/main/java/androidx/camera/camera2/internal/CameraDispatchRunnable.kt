/*
 * Maps an integer selector to one call on a stored receiver, so that many different follow-up
 * steps can be posted as a single Runnable type. run() is the only entry point. It casts the
 * receiver as the chosen branch requires and makes the call. Branches share no state, and a
 * receiver of the wrong type throws only when run() executes. Selectors 0 to 19 have their own
 * branches, and every other value is treated as the reporter view.
 */
package androidx.camera.camera2.internal

import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.widget.ContentLoadingProgressBar

import com.appsflyer.internal.AFb1rSDK
import com.appsflyer.internal.AFd1kSDK
import com.cashfree.pg.analytics.analytics.CFAnalyticsService
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import com.bralanor.pgwebview.ui.OverlayMinMaxFragment
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.swmansion.gesturehandler.core.GestureHandler
import com.swmansion.reanimated.keyboardObserver.ReanimatedKeyboardEventListener

import `in`.juspay.hypersdk.analytics.LogPusher
import `in`.juspay.hypersdk.safe.Godel
import `in`.juspay.services.HyperServices

import io.sentry.react.RNSentryOnDrawReporterManager

import java.util.ArrayList

/**
 * Runs one of several posted actions on [target], selected by [index].
 */
class CameraDispatchRunnable(val target: Any, val index: Int) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                (target as u).u()
            }
            1 -> {
                val future = target as com.google.common.util.concurrent.f<*>
                androidx.camera.core.W.H
                future.cancel(true)
            }
            2 -> {
                (target as androidx.camera.video.internal.encoder.h).c()
            }
            3 -> {
                val view = target as View
                // The service is looked up on the view's own context. Casting the result to a
                // non-null InputMethodManager throws if the service is missing. The keyboard is
                // then requested for this view with flags 0.
                val inputMethodManager = view.context.getSystemService("input_method") as InputMethodManager
                inputMethodManager.showSoftInput(view, 0)
            }
            4 -> {
                val progressBar = target as ContentLoadingProgressBar
                ContentLoadingProgressBar.c
                System.currentTimeMillis()
                progressBar.visibility = View.VISIBLE
            }
            5 -> {
                val room = target as androidx.room.t
                // f is cleared and h.e() is called while holding the object's own monitor. Other
                // code locking the same object therefore sees both steps together or neither.
                synchronized(room) {
                    room.f = false
                    room.h.e()
                }
            }
            6 -> {
                AFb1rSDK.a(target as AFd1kSDK)
            }
            7 -> {
                CFAnalyticsService.b(target as CFAnalyticsService)
            }
            8 -> {
                com.cashfree.pg.cf_analytics.CFAnalyticsService.a(target as com.cashfree.pg.cf_analytics.CFAnalyticsService)
            }
            9 -> {
                // The receiver here is the String itself, passed to a static method.
                NAEUtilityController.processAttributionData(target as String)
            }
            10 -> {
                FullscreenWebviewActivity.runPendingAction(target as FullscreenWebviewActivity)
            }
            11 -> {
                OverlayMinMaxFragment.runPendingAction(target as OverlayMinMaxFragment)
            }
            12 -> {
                val mediaSource = target as DashMediaSource
                DashMediaSource.a0
                mediaSource.z(false)
            }
            13 -> {
                val timeBar = target as DefaultTimeBar
                DefaultTimeBar.f0
                timeBar.e(false)
            }
            14 -> {
                (target as GestureHandler).e()
            }
            15 -> {
                ReanimatedKeyboardEventListener.a(target as ReanimatedKeyboardEventListener)
            }
            16 -> {
                // The receiver is a list, passed whole to the static LogPusher.a.
                LogPusher.a(target as ArrayList<*>)
            }
            17 -> {
                (target as Godel).resetWebView()
            }
            18 -> {
                HyperServices.c(target as HyperServices)
            }
            19 -> {
                (target as io.sentry.android.core.b_2).a.a.e()
            }
            else -> {
                // Every index not matched above ends here. The view is called with the fixed tag
                // initialDisplay.
                val reporterView = target as RNSentryOnDrawReporterManager.RNSentryOnDrawReporterView
                RNSentryOnDrawReporterManager.RNSentryOnDrawReporterView.f
                reporterView.a("initialDisplay")
            }
        }
    }
}
