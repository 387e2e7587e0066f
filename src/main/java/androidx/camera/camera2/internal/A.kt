/*
 * Runs one action on three captured values, with a choosing how b, c_3 and d_3 are cast and used.
 * The actions are: updating a camera use case, forwarding a capture-session callback, raising an
 * overlay event, sending a performance metric, serializing a replay recording, and filling a
 * screenshot array. Any a outside 0..4 runs the screenshot branch.
 */
package androidx.camera.camera2.internal

import android.app.Activity
import android.hardware.camera2.CameraCaptureSession
import android.view.Surface
import com.bralanor.pgwebview.ui.OverlayWebviewActivity
import java.io.BufferedWriter
import java.io.StringWriter
import java.util.concurrent.CountDownLatch

/** Runnable that performs one of several actions on three captured values, selected by [a]. */
class A(
    @JvmField val a: Int,
    @JvmField val b: Any?,
    @JvmField val c_3: Any?,
    @JvmField val d_3: Any?
) : Runnable {

    override fun run() {
        when (a) {
            0 -> {
                val camera = b as G
                val useCaseId = c_3 as String?
                val sessionConfig = d_3 as androidx.camera.core.impl.r0?
                camera.q("Use case " + useCaseId + " UPDATED", null)
                camera.a.c(useCaseId, sessionConfig)
                camera.H()
            }
            1 -> {
                val callback = b as androidx.camera.camera2.internal.compat.j.c
                val session = c_3 as CameraCaptureSession?
                val surface = d_3 as Surface?
                androidx.camera.camera2.internal.compat.c.a(callback.a, session, surface)
            }
            2 -> OverlayWebviewActivity.runOverlayEvent(b as OverlayWebviewActivity?, c_3 as String?, d_3 as String?)
            3 -> {
                val transport = b as com.google.firebase.perf.transport.e
                val metric = c_3 as com.google.firebase.perf.v1.g?
                val appState = d_3 as com.google.firebase.perf.v1.d?
                val builder = com.google.firebase.perf.v1.i.P()
                builder.r()
                // r is called on the builder before the metric is written into builder.b, and
                // transport.n receives the finished builder.
                com.google.firebase.perf.v1.i.M(builder.b, metric)
                transport.n(builder, appState)
            }
            4 -> {
                val replayStore = b as io.sentry.android.replay.util.d
                val recording = c_3 as io.sentry.I0
                val cache = d_3 as io.sentry.android.replay.j
                val writer = StringWriter()
                // The recording is serialized into memory, and the resulting text is passed to
                // cache.f together with replayStore.a.
                replayStore.b.getSerializer().f(recording, BufferedWriter(writer))
                cache.f(replayStore.a, writer.toString())
            }
            else -> {
                val screenshot = b as Array<ByteArray?>
                val activity = c_3 as Activity?
                val latch = d_3 as CountDownLatch
                // Index 0 of the array holds the result for the waiting thread.
                screenshot[0] = io.sentry.android.core.internal.util.m.a(activity,
                        io.sentry.android.core.internal.util.c.a, io.sentry.react.b_2.k, io.sentry.react.b_2.l)
                // The count goes down only after the array is written, so a thread waiting on the
                // latch sees the result. If m.a throws, the countdown never happens.
                latch.countDown()
            }
        }
    }
}
