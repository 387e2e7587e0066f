/*
 * Runs one deferred action chosen by an integer, so many unrelated callbacks can share one
 * Runnable class. The constructor stores a receiver and a selector, and run() casts the receiver
 * to the type that selector expects and makes one call on it. The instance has no mutable state of
 * its own, so it can run more than once. A receiver of the wrong type is only detected when run()
 * executes, as a ClassCastException. Every index outside 0..17, negative ones included, reaches
 * the final branch.
 */
package androidx.camera.camera2.internal

import android.app.Activity
import android.content.Context

import com.cashfree.pg.cf_analytics.CFAnalyticsService
import com.cashfree.pg.network.NetworkRequest
import com.cashfree.pg.ui.hidden.seamless.CFDropSeamlessActivity
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.unitymodule.AddCashPermissionActivity
import com.bralanor.pgwebview.ui.OverlayMinMaxFragment
import com.swmansion.gesturehandler.core.GestureHandler

import `in`.juspay.hypersdk.analytics.LogPusher
import `in`.juspay.hypersdk.core.JuspayServices
import `in`.juspay.services.HyperServices

import java.util.ArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.jvm.functions.Function0

/**
 * Runs one of several posted actions on [target], selected by [index].
 */
class CameraActionRunnable(val target: Any, val index: Int) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                val camera = target as u
                camera.g(camera.m.h)
            }
            1 -> {
                X0.w(target as X0)
            }
            2 -> {
                val recorder = target as androidx.camera.video.internal.b_2
                // The ordinal of f_3 picks the outcome. At 0 the state is set to STARTED and then
                // e() is called, so e() already sees STARTED. At 2 the branch throws. Any other
                // ordinal returns without doing anything.
                val ordinal = recorder.f_3.ordinal
                if (ordinal != 0) {
                    if (ordinal == 2) {
                        throw IllegalStateException("AudioRecorder is released")
                    }
                } else {
                    recorder.c(androidx.camera.video.internal.b_2.e.STARTED)
                    recorder.e()
                }
            }
            3 -> {
                val encoder = target as androidx.camera.video.internal.encoder.p
                // Ordinals 0, 1, 2 and 7 call h() at once. Ordinals 3 to 5 only record
                // PENDING_RELEASE, and index 4 of CameraTripleDispatchRunnable calls h() when it
                // later finds that state. Ordinals 6 and 8 are no-ops, and any other ordinal
                // throws with the state in the message.
                when (encoder.o.ordinal) {
                    0, 1, 2, 7 -> {
                        encoder.h()
                    }
                    3, 4, 5 -> {
                        encoder.l(androidx.camera.video.internal.encoder.p.c.PENDING_RELEASE)
                    }
                    6, 8 -> {
                    }
                    else -> {
                        throw IllegalStateException("Unknown state: " + encoder.o)
                    }
                }
            }
            4 -> {
                val context = target as Context
                // Zero core threads, a single maximum thread, zero keep-alive and an unbounded
                // queue mean the one worker thread ends once the task finishes. The executor is
                // not stored, so each run builds a new one.
                ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
                    .execute(androidx.appcompat.app.i(context, 1))
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val task = target as com.airbnb.lottie.L<Any?>
                val result = task.d
                // A null d means nothing is delivered. A non-null a goes to every listener in a
                // copy of task.a, taken under the task's lock, so a listener that changes the list
                // cannot break the loop. Otherwise b is handed to task.d.
                if (result != null) {
                    val resultValue = result.a
                    if (resultValue != null) {
                        synchronized(task) {
                            for (listener in ArrayList(task.a)) {
                                listener.onResult(resultValue)
                            }
                        }
                    } else {
                        task.d(result.b)
                    }
                }
            }
            6 -> {
                CFAnalyticsService.j(target as CFAnalyticsService)
            }
            7 -> {
                NetworkRequest.b(target as NetworkRequest)
            }
            8 -> {
                CFDropSeamlessActivity.v(target as CFDropSeamlessActivity)
            }
            9 -> {
                (target as Function0<*>).invoke()
            }
            10 -> {
                NativeUtil.runOnActivity(target as Activity)
            }
            11 -> {
                AddCashPermissionActivity.runPendingAction(target as AddCashPermissionActivity)
            }
            12 -> {
                OverlayMinMaxFragment.runDelayedAction(target as OverlayMinMaxFragment)
            }
            13 -> {
                val streamWrapper = target as com.google.android.exoplayer2.source.hls.n
                com.google.android.exoplayer2.source.hls.n.k0
                streamWrapper.D()
            }
            14 -> {
                (target as com.google.android.exoplayer2.ui.v).j(2)
            }
            15 -> {
                val registry = target as com.swmansion.gesturehandler.react.f
                val handler: GestureHandler? = registry.c
                // Nothing happens unless a handler is set and its f_3 equals 2. In that case
                // a(false) runs before j().
                if (handler != null && handler.f_3 == 2) {
                    handler.a(false)
                    handler.j()
                }
            }
            16 -> {
                LogPusher.g(target as String)
            }
            17 -> {
                JuspayServices.d(target as JuspayServices)
            }
            else -> {
                // The cast here fails for any receiver that is not a HyperServices.
                HyperServices.a(target as HyperServices)
            }
        }
    }
}
