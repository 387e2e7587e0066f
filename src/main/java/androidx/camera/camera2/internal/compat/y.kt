/*
 * Runs one of many unrelated actions, chosen by an integer kind fixed at construction, against an
 * untyped target and one untyped argument. Each branch casts target and argument to the types it
 * needs, so a mismatched pairing fails with ClassCastException only when run is called. Branches
 * forward a camera disconnect, complete a future after an action, hand an encoder to another
 * executor, acquire an encoder input buffer, update a crash-report user id under a lock, and
 * flush, close or persist error-reporting state.
 */
package androidx.camera.camera2.internal.compat

import android.app.Application
import android.hardware.camera2.CameraDevice
import android.view.View

import androidx.camera.camera2.internal.u0
import androidx.camera.core.k0
import androidx.camera.core.p0

import com.cashfree.pg.cf_analytics.CFAnalyticsService
import com.cashfree.pg.core.api.ui.CFJSInterface
import com.bralanor.pgwebview.communication.external.eventbus.events.ReloadWebviewPGEvent
import com.bralanor.pgwebview.controller.WebviewController
import com.mrousavy.camera.CameraView
import com.swmansion.reanimated.layoutReanimation.ReanimatedNativeHierarchyManager

import io.sentry.D1
import io.sentry.S

import java.util.concurrent.atomic.AtomicMarkableReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The kind value is what decides how target and arg0 are read; nothing checks the pairing when the
 * object is built.
 */
class y(
    @JvmField val target: Any?,
    @JvmField val arg0: Any?,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        // Kinds 0 to 11 have their own branches; any other value, including negatives, falls
        // through to the last branch, which expects a cache writer and a tag map.
        when (kind) {
            0 -> {
                target as w.b_2
                val cameraDevice = arg0 as CameraDevice
                target.a.onDisconnected(cameraDevice)
            }

            1 -> {
                target as p0
                // The handle may be null: the action still runs, but then nothing gets completed.
                val handle = arg0 as androidx.concurrent.futures.b_2.a_2<Any?>?
                target.a()
                // The handle is completed only after target.a() returns, so if a() throws, the
                // handle stays incomplete.
                handle?.b(null)
            }

            2 -> {
                target as androidx.camera.video.E
                // The encoder may be null; it is passed unchanged into the task that runs on
                // target's executor d_3.
                val encoder = arg0 as androidx.camera.video.internal.encoder.g?
                target.d_3.execute(androidx.activity.h(encoder, 4))
            }

            3 -> {
                target as androidx.camera.video.internal.encoder.p.b_2
                val completer = arg0 as androidx.concurrent.futures.b_2.a_2<Any?>
                // The state is read once to pick the branch, but the error message further down
                // reads target.b again.
                val currentState = target.b
                if (currentState == androidx.camera.video.internal.e.a_2.ACTIVE) {
                    val acquireFuture =
                        (target.`this$0` as androidx.camera.video.internal.encoder.p).a()
                    // The completer is wired to the acquire future before that future is recorded
                    // or given a listener, so a result that arrives early still reaches the
                    // caller.
                    androidx.camera.core.impl.utils.futures.f.g(
                        true,
                        acquireFuture,
                        completer,
                        androidx.camera.core.impl.utils.executor.a_2.a(),
                    )
                    completer.a(
                        u0(acquireFuture, 4),
                        androidx.camera.core.impl.utils.executor.a_2.a(),
                    )
                    // The future is recorded in target.c and gets a listener on the encoder's
                    // executor g, so the follow-up work runs there and not on the calling thread.
                    target.c.add(acquireFuture)
                    acquireFuture.addListener(
                        androidx.camera.camera2.internal.x(target, acquireFuture, 3),
                        (target.`this$0` as androidx.camera.video.internal.encoder.p).g,
                    )
                } else if (currentState == androidx.camera.video.internal.e.a_2.INACTIVE) {
                    // Only the ACTIVE state acquires a buffer; INACTIVE fails with its own
                    // message, and any other state fails with its name in the message.
                    completer.d(
                        java.lang.IllegalStateException("BufferProvider is not active."),
                    )
                } else {
                    completer.d(
                        java.lang.IllegalStateException(
                            "Unknown state: " + target.b,
                        ),
                    )
                }
            }

            4 -> {
                val eventName = arg0 as String
                CFAnalyticsService.i(target as CFAnalyticsService, eventName)
            }

            5 -> {
                val code = arg0 as String
                CFJSInterface.a(target as CFJSInterface, code)
            }

            6 -> {
                val event = arg0 as ReloadWebviewPGEvent
                WebviewController.reloadWebview(target as WebviewController, event)
            }

            7 -> {
                target as com.google.firebase.crashlytics.internal.common.z
                val userId = arg0 as String

                // The id is taken from userId through d.c, with 1024 as the first argument.
                val id = com.google.firebase.crashlytics.internal.metadata.d.c(1024, userId)

                val markedReference: AtomicMarkableReference<String> = target.h.d_3.g
                // The lock makes the compare and the set act as one step. For example, when the
                // same id is sent twice, the second run finds it equal to the stored reference and
                // does nothing.
                synchronized(markedReference) {
                    if (com.google.firebase.crashlytics.internal.common.i.l(
                            id,
                            target.h.d_3.g.getReference(),
                        )
                    ) {
                        // This return leaves run completely, so no work is scheduled for an
                        // unchanged id.
                        return
                    }
                    // The id is stored with the mark set to true, which flags that it has changed
                    // since the last time it was handled.
                    target.h.d_3.g.set(id, true)
                }

                // The work is scheduled after the lock is released, so it never runs while holding
                // the reference's monitor.
                target.h.d_3.b_4.a(k0(target.h.d_3, 5))
            }

            8 -> {
                target as CameraView
                val changedProps = arg0 as ArrayList<*>

                // The coroutine is launched in the view's scope z, so it is cancelled along with
                // that scope.
                target.z.launch(
                    block = com.mrousavy.camera.g(changedProps, target, null) as suspend CoroutineScope.() -> Unit,
                )
            }

            9 -> {
                target as com.facebook.react.uimanager.l
                val view = arg0 as View
                (target as ReanimatedNativeHierarchyManager).publicDropView(
                    view,
                )
            }

            10 -> {
                target as io.sentry.E
                val options = arg0 as D1
                // The flush timeout is read from the options at run time, not when the task is
                // created.
                target.n(
                    options.flushTimeoutMillis,
                )
            }

            11 -> {
                target as io.sentry.android.core.performance.c
                val application = arg0 as Application

                // Flag b is cleared only when j has not been set.
                if (target.j == null) {
                    target.b = false
                }
                // The static callback n is unregistered in every case, whatever j holds.
                application.unregisterActivityLifecycleCallbacks(
                    io.sentry.android.core.performance.c.n,
                )

                val span: S? = target.h
                // The span is closed only when it exists and is still running. Setting h to null
                // afterwards stops a later run from closing it a second time.
                if (span != null && span.isRunning) {
                    target.h.close()
                    target.h = null
                }
            }

            else -> {
                target as io.sentry.cache.g
                val tags = arg0 as Map<String, String>
                // The tags are written to the cache file named "tags.json".
                target.n(tags, "tags.json")
            }
        }
    }
}
