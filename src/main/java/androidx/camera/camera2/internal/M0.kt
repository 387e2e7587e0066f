/*
 * Runs one deferred action on the captured object b, where a picks the cast and the action. Most
 * branches forward to a single call. One branch lays out player controls and the time bar
 * according to the minimal flag A and the mode z. Others log a slow intent, remove a shutdown
 * hook, or report "FAILED" from the final branch for any a outside 0..12. If b does not match the
 * type its branch expects, run throws ClassCastException.
 */
package androidx.camera.camera2.internal

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.impl.DeferrableSurface
import com.bralanor.pgwebview.ui.OverlayMinMaxFragment
import com.bralanor.pgwebview.ui.OverlayWebviewActivity
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.ui.DefaultTimeBar
import `in`.juspay.hypersdk.analytics.LogPusher
import `in`.juspay.hypersdk.core.JuspayServices
import io.sentry.ShutdownHookIntegration
import org.json.JSONObject
import reporting.StatusReporter

/** Runnable that performs one of several posted actions on [b], selected by [a]. */
class M0(@JvmField val b: Any?, @JvmField val a: Int) : Runnable {

    override fun run() {
        when (a) {
            0 -> {
                val surface = b as DeferrableSurface?
                O0.q.remove(surface)
            }
            1 -> {
                val encoder = b as androidx.camera.video.internal.encoder.p
                androidx.camera.core.impl.utils.futures.f.a(encoder.a(),
                        androidx.camera.video.internal.encoder.o(encoder), encoder.g)
            }
            2 -> {
                val activity = b as Activity
                // recreate runs only for an activity that is not finishing and for which b_2.a
                // returns false.
                if (!activity.isFinishing && !androidx.core.app.b_2.a(activity)) {
                    activity.recreate()
                }
            }
            3 -> OverlayMinMaxFragment.runFragmentAction(b as OverlayMinMaxFragment?)
            4 -> OverlayWebviewActivity.runOverlayUpdate(b as OverlayWebviewActivity?)
            5 -> {
                val source = b as SsMediaSource
                source.x()
            }
            6 -> {
                val controls = b as com.google.android.exoplayer2.ui.v
                val minimalControls: View? = controls.e_3
                if (minimalControls != null) {
                    // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the minimal controls are shown
                    // only when A is true.
                    minimalControls.visibility = if (controls.A) 0 else 4
                }
                val timeBarView: View? = controls.j
                if (timeBarView != null) {
                    val layoutParams = timeBarView.layoutParams as ViewGroup.MarginLayoutParams
                    val dimensionPixelSize = controls.a.resources
                            .getDimensionPixelSize(com.google.android.exoplayer2.ui.e.exo_styled_progress_margin_bottom)
                    // In minimal mode the bottom margin is 0; otherwise it is the
                    // exo_styled_progress_margin_bottom dimension. The params are assigned back so
                    // the change is applied.
                    layoutParams.bottomMargin = if (controls.A) 0 else dimensionPixelSize
                    timeBarView.layoutParams = layoutParams
                    if (timeBarView is DefaultTimeBar) {
                        val minimal = controls.A
                        val bounds: Rect = timeBarView.a
                        // There are four outcomes. A true sets T true and S 0. z == 1 sets T false
                        // and S 0. z == 3 changes nothing. Any other z sets T false and S 1. Each
                        // changing case first cancels a started R and then redraws only the
                        // bounds.
                        if (minimal) {
                            val animator: ValueAnimator = timeBarView.R
                            if (animator.isStarted) {
                                animator.cancel()
                            }
                            timeBarView.T = true
                            timeBarView.S = 0.0f
                            timeBarView.invalidate(bounds)
                        } else {
                            val mode = controls.z
                            if (mode == 1) {
                                val animator: ValueAnimator = timeBarView.R
                                if (animator.isStarted) {
                                    animator.cancel()
                                }
                                timeBarView.T = false
                                timeBarView.S = 0.0f
                                timeBarView.invalidate(bounds)
                            } else if (mode != 3) {
                                val animator: ValueAnimator = timeBarView.R
                                if (animator.isStarted) {
                                    animator.cancel()
                                }
                                timeBarView.T = false
                                timeBarView.S = 1.0f
                                timeBarView.invalidate(bounds)
                            }
                        }
                    }
                }
                for (view in controls.y as ArrayList<View>) {
                    // A view is hidden (4) only when A is true and v.k accepts it. Every other
                    // view is made visible.
                    view.visibility = if (controls.A && com.google.android.exoplayer2.ui.v.k(view)) 4 else 0
                }
            }
            7 -> {
                val pendingIntent = b as com.google.firebase.messaging.S.a_2
                Log.w("FirebaseMessaging",
                        "Service took too long to process intent: " + pendingIntent.a.action + " finishing.")
                // After the warning, b.e receives null.
                pendingIntent.b.e(null)
            }
            8 -> {
                val handler = b as com.swmansion.gesturehandler.core.g
                handler.a(false)
            }
            9 -> (b as com.facebook.react.uimanager.layoutanimation.h as com.facebook.react.uimanager.l.a).a()
            10 -> LogPusher.h(b as JSONObject?)
            11 -> (b as JuspayServices).terminate()
            12 -> {
                val integration = b as ShutdownHookIntegration
                // The hook thread stored in b is removed through a.
                val hook: Thread = integration.b
                integration.a.removeShutdownHook(hook)
            }
            else -> (b as StatusReporter).report("FAILED")
        }
    }
}
