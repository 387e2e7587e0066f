/*
 * Runs one deferred two-argument action picked by an integer, with each branch casting its
 * receiver and value. Several branches drive the video encoder. Index 4 flushes or stops its
 * MediaCodec, optionally runs a caller's Runnable, and then moves the encoder to its next state
 * based on the state it held. The remaining branches are single calls or short field updates, in
 * which a field is set before the method that reads it. Unmatched indexes end in the final branch.
 */
package androidx.camera.camera2.internal

import android.app.Activity
import android.hardware.camera2.CameraDevice
import android.media.MediaCodec
import android.net.Uri
import android.view.View
import android.view.Window

import com.cashfree.pg.ui.hidden.channel.CFNativeCallbackEventBus
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadFileWebviewPGEvent
import com.bralanor.pgwebview.controller.WebviewEventController
import com.swmansion.reanimated.layoutReanimation.AnimationsManager

import `in`.juspay.hypersdk.core.JBridge
import `in`.juspay.hypersdk.core.Renderer
import `in`.juspay.hypersdk.safe.JuspayWebView

import java.lang.ref.WeakReference

/**
 * Runs one of several posted actions on [target] and [value], selected by [index].
 */
class CameraTripleDispatchRunnable(val target: Any, val value: Any?, val index: Int) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                (target as androidx.camera.core.impl.i).b(value as androidx.camera.core.impl.r)
            }
            1 -> {
                val stateCallback = target as androidx.camera.camera2.internal.compat.w.b_2
                val device = value as CameraDevice
                stateCallback.a.onClosed(device)
            }
            2 -> {
                val capture = target as androidx.camera.video.E
                val surfaceRequest = value as androidx.camera.core.B0
                // v_2 is stored before j() runs, so j() and anything it calls read the new request
                // from the field.
                capture.v_2 = surfaceRequest
                capture.j(surfaceRequest)
            }
            3 -> {
                val holder = target as androidx.camera.video.E.d
                val event = value as androidx.camera.video.Z
                holder.f().accept(event)
            }
            4 -> {
                val encoder = target as androidx.camera.video.internal.encoder.p
                val runnable = value as Runnable?
                val flushable = encoder.f_3 is androidx.camera.video.internal.encoder.p.e
                val codec: MediaCodec = encoder.e_3
                if (flushable && !encoder.v) {
                    codec.flush()
                    encoder.u = true
                } else {
                    codec.stop()
                }
                // The optional runnable runs after the codec is flushed or stopped and before any
                // state change.
                if (runnable != null) {
                    runnable.run()
                }
                // o is read only after the runnable returns, so any change it makes is honoured.
                // PENDING_RELEASE, such as the state CameraActionRunnable index 3 records, leads
                // straight to h().
                val state = encoder.o
                if (state == androidx.camera.video.internal.encoder.p.c.PENDING_RELEASE) {
                    encoder.h()
                } else {
                    // u is true after a flush in this run or an earlier one, and then j() is
                    // skipped.
                    if (!encoder.u) {
                        encoder.j()
                    }
                    encoder.l(androidx.camera.video.internal.encoder.p.c.CONFIGURED)
                    val pendingStart = androidx.camera.video.internal.encoder.p.c.PENDING_START
                    val pendingStartPaused = androidx.camera.video.internal.encoder.p.c.PENDING_START_PAUSED
                    // The saved state decides what happens after CONFIGURED. PENDING_START_PAUSED
                    // gives CONFIGURED, then n(), then f(). PENDING_START gives CONFIGURED and
                    // then n(). Any other state stays at CONFIGURED.
                    if (state == pendingStart || state == pendingStartPaused) {
                        encoder.n()
                        if (state == pendingStartPaused) {
                            encoder.f()
                        }
                    }
                }
            }
            5 -> {
                val callback = target as androidx.camera.video.internal.encoder.h
                val encodedData = value as androidx.camera.video.internal.encoder.f
                androidx.camera.video.internal.encoder.p.d.i
                callback.e(encodedData)
            }
            6 -> {
                CFNativeCallbackEventBus.c(target as CFNativeCallbackEventBus, value as CFNativeCallbackEventBus.CFPaymentCallbackEvent)
            }
            7 -> {
                WebviewEventController.onLoadFileEvent(target as WebviewEventController, value as LoadFileWebviewPGEvent)
            }
            9 -> {
                val playlistBundle = target as com.google.android.exoplayer2.source.hls.playlist.b_2.a_2
                val uri = value as Uri
                // i is cleared before b(uri) runs, so b sees the flag already false.
                playlistBundle.i = false
                playlistBundle.b(uri)
            }
            10 -> {
                (target as com.google.firebase.crashlytics.internal.common.z)
                    .a(value as com.google.firebase.crashlytics.internal.settings.j)
            }
            11 -> {
                AnimationsManager.a(target as AnimationsManager, value as WeakReference<*>)
            }
            12 -> {
                val activity = target as Activity
                val style = value as String
                val decorView: View = activity.window.decorView
                val window: Window = activity.window
                val insetsController = androidx.core.view.n0(window, decorView)
                // Only the exact string dark gives true. Dark, DARK, light or an empty string all
                // give false.
                val isDark = style == "dark"
                insetsController.a.c(isDark)
            }
            13 -> {
                JBridge.A(target as JBridge, value as String)
            }
            14 -> {
                Renderer.a(target as Renderer, value as Array<String>)
            }
            15 -> {
                val view = target as JuspayWebView
                JuspayWebView.a(value as String, view)
            }
            else -> {
                val scopeObserver = target as io.sentry.cache.g
                val transaction = value as String?
                if (transaction == null) {
                    io.sentry.cache.b_2.a(scopeObserver.a, ".scope-cache", "transaction.json")
                } else {
                    scopeObserver.n(transaction, "transaction.json")
                }
            }
        }
    }
}
