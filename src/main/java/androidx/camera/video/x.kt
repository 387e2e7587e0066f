/*
 * A Runnable that dispatches on the int a to one action on the object b, casting b to the type
 * that branch expects, so a mismatched pair fails with ClassCastException. Branch 0 moves a
 * recorder on from states with ordinal 1 or 2. The decision is made under its lock, and the
 * follow-up call is made after the lock is released. Other branches forward to a method on a
 * player control, an encoder's executor, a checkout screen or a gesture handler, or re-measure a
 * view. Every value above 8 takes the final branch, which captures a replay screenshot.
 */
package androidx.camera.video

import android.graphics.Bitmap
import android.view.View
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity
import com.google.android.exoplayer2.ui.PlayerControlView
import io.sentry.android.replay.A
import io.sentry.z1
import java.util.Collections

class x(
    @JvmField val b: Any?,
    @JvmField val a: Int,
) : Runnable {

    override fun run() {
        when (a) {
            0 -> {
                val recorder = b as E
                var recordingToFinalize: j? = null
                var error: RuntimeException? = null
                var errorCode = 0
                var update: E.d? = null
                var stateFlag = false
                synchronized(recorder.g) {
                    val ordinal = recorder.h.ordinal
                    // Only the states with ordinal 1 and 2 are handled here
                    if (ordinal == 1 || ordinal == 2) {
                        // stateFlag ends up true for ordinal 2 and false for ordinal 1, even when
                        // k is set and nothing else changes.
                        val flag = ordinal != 1
                        if (recorder.k == null) {
                            if (recorder.R == Y.a.INACTIVE) {
                                // When R is INACTIVE, the current recording l is detached and
                                // cleared, then u() runs, and after the lock it is finalized with
                                // error code 4 and E.X.
                                recordingToFinalize = recorder.l
                                recorder.l = null
                                recorder.u()
                                error = E.X
                                errorCode = 4
                            } else {
                                // Otherwise an update is computed from state h now and applied
                                // later through C.
                                update = recorder.n(recorder.h)
                            }
                        }
                        stateFlag = flag
                    }
                }
                val stateUpdate = update
                val finishing = recordingToFinalize
                // The two variables are set in exclusive branches, so at most one of these calls
                // runs.
                if (stateUpdate != null) {
                    recorder.C(stateUpdate, stateFlag)
                } else if (finishing != null) {
                    recorder.g(finishing, errorCode, error)
                }
            }

            1 -> {
                val encoder = b as androidx.camera.video.internal.encoder.p
                // Only hands a j with selector 1 to the encoder's executor g, so that work runs
                // there and not on the calling thread.
                encoder.g.execute(androidx.camera.video.internal.encoder.j(encoder, 1))
            }

            2 -> {
                b as androidx.room.y
                Collections.emptyList<Any>()
                // This task never completes normally
                throw NullPointerException()
            }

            3 -> CashfreeNativeCheckoutActivity.v(b as CashfreeNativeCheckoutActivity)

            4 -> (b as PlayerControlView).k()
            5 -> (b as com.google.android.exoplayer2.ui.v).l()
            6 -> {
                // Measure and lay out the view again at its current size
                val view = b as View
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY),
                )
                // Keeps the current bounds, so the view is laid out again without moving or
                // resizing.
                view.layout(view.left, view.top, view.right, view.bottom)
            }

            7 -> (b as com.swmansion.gesturehandler.core.r).l()
            8 -> (b as com.truecaller.android.sdk.clients.callbacks.d).f(true)
            else -> {
                // Returns quietly when f is null.
                val recorder = (b as io.sentry.android.replay.y).f ?: return
                val options = recorder.b
                if (!recorder.m.get()) {
                    options.logger.c(z1.DEBUG, "ScreenshotRecorder is paused, not capturing screenshot")
                    return
                }
                // If l is false and a last frame exists that isn't recycled, a copy of it is sent
                // to d instead of capturing, so the consumer gets a bitmap separate from n.
                if (!recorder.l.get()) {
                    val lastFrame = recorder.n
                    if (lastFrame != null && !lastFrame.isRecycled) {
                        options.logger.c(z1.DEBUG, "Content hasn't changed, repeating last known frame")
                        recorder.n?.let { frame ->
                            recorder.d?.a(frame.copy(Bitmap.Config.ARGB_8888, false))
                        }
                        return
                    }
                }
                val view = recorder.f?.get() as View?
                if (view != null && view.width > 0 && view.height > 0 && view.isShown) {
                    val window = A.a(view)
                    if (window == null) {
                        options.logger.c(z1.DEBUG, "Window is invalid, not capturing screenshot")
                    } else {
                        val size = recorder.a
                        // The bitmap is allocated at the two dimensions held in recorder.a.
                        val bitmap = Bitmap.createBitmap(size.a, size.b, Bitmap.Config.ARGB_8888)
                        val capture = io.sentry.android.replay.r(recorder, window, bitmap, view)
                        val handler = recorder.c
                        // The capture runnable r is posted to handler a instead of running on this
                        // thread.
                        handler.a.post(capture)
                    }
                } else {
                    options.logger.c(z1.DEBUG, "Root view is invalid, not capturing screenshot")
                }
            }
        }
    }
}
