/*
 * Runs one of eight tasks chosen by kind, each reading up to three stored arguments cast to the
 * types that branch expects. One branch resets or applies a zoom-named state and settles its
 * completer. Two branches run a runnable and log any failure, and one draws a view hierarchy into
 * a replay screenshot. The last delivers a Retrofit response or a cancellation to its callback,
 * and the remaining branches forward their arguments to static helpers.
 */
package androidx.camera.camera2.internal

import android.graphics.Bitmap
import android.graphics.Canvas

import androidx.camera.core.CameraControl

import `in`.juspay.hypersdk.core.DuiInterface
import `in`.juspay.hypersdk.core.JsInterface
import `in`.juspay.hypersdk.safe.JuspayWebView

import io.sentry.C1
import io.sentry.y1

import java.io.IOException

import retrofit2.`h$a$a`

// Runs one of several bound tasks with three arguments; [kind] selects which one.
class d1(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?
) : Runnable {
    override fun run() {
        when (this.kind) {
            0 -> {
                val zoomControl = first as e1
                val completer = second as androidx.concurrent.futures.c.a<Void>
                val zoomState = third as androidx.camera.core.K0
                // When f is false, the value under lock c is reset to 1.0 and snapshotted inside
                // the same lock, so the published state matches the reset. The completer then
                // fails with OperationCanceledException instead of being applied.
                if (!zoomControl.f) {
                    val resetState: androidx.camera.core.internal.a = synchronized(zoomControl.c) {
                        zoomControl.c.d(1.0f)
                        androidx.camera.core.internal.e.d(zoomControl.c)
                    }
                    zoomControl.b(resetState)
                    completer.d(CameraControl.OperationCanceledException("Camera is not active."))
                } else {
                    zoomControl.b(zoomState)
                    // While f is true, the requested state is published first, then its c() value
                    // goes to e_3 with the completer, and a.u() runs last.
                    zoomControl.e_3.c(zoomState.c(), completer)
                    zoomControl.a.u()
                }
            }
            1 -> {
                first as androidx.room.s
                val statement = second as androidx.sqlite.db.h
                statement.a()
                third as androidx.room.t
                throw NullPointerException()
            }
            2 -> {
                DuiInterface.h(first as DuiInterface, second as String, third as JuspayWebView)
            }
            3 -> {
                JsInterface.a(first as JsInterface, second as String, third as String)
            }
            4 -> {
                val owner = first as io.sentry.android.core.b
                val runnable = second as Runnable
                val taskName = third as String?
                try {
                    runnable.run()
                } catch (th: Throwable) {
                    if (taskName != null) {
                        owner.b.getLogger().d(y1.WARNING, "Failed to execute ".plus(taskName))
                    }
                }
            }
            5 -> {
                val bitmap = first as Bitmap
                val recorder = second as io.sentry.android.replay.s
                val viewHierarchy = third as io.sentry.android.replay.viewhierarchy.a
                val canvas = Canvas(bitmap)
                // The recorder's matrix k is applied to the canvas before the hierarchy draws, so
                // every drawn element is transformed the same way.
                canvas.setMatrix(recorder.k)
                viewHierarchy.a(io.sentry.android.replay.t(recorder, bitmap, canvas))
                // The copy is immutable and independent of the source, which lets the source
                // bitmap be recycled at the end while the copy stays in use.
                val screenshot = bitmap.copy(Bitmap.Config.ARGB_8888, false)
                recorder.d?.a(screenshot)
                val previous = recorder.n
                // The previous screenshot in n is recycled only after the new one has been handed
                // to d, and then n is replaced and flag l is cleared.
                if (previous != null) {
                    previous.recycle()
                }
                recorder.n = screenshot
                recorder.l.set(false)
                bitmap.recycle()
            }
            6 -> {
                val runnable2 = first as Runnable
                val options = second as C1
                val taskName = third as String
                try {
                    runnable2.run()
                } catch (th2: Throwable) {
                    // Unlike kind 4, a failure here is always logged, at ERROR with the throwable
                    // and the task name.
                    options.getLogger().b(y1.ERROR, "Failed to execute task ".plus(taskName), th2)
                }
            }
            else -> {
                val call = (first as `h$a$a`).`this$0`
                val callback = second as retrofit2.d<Any?>
                val response = third as retrofit2.x<Any?>
                // A cancelled underlying call sends an IOException named Canceled to callback.a
                // even if a response exists; otherwise callback.b receives the response.
                if (call.b.isCanceled()) {
                    callback.a(call, IOException("Canceled"))
                } else {
                    callback.b(call, response)
                }
            }
        }
    }
}
