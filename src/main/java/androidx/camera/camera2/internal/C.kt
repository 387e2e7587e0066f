/*
 * Runs one of five deferred jobs picked by the integer a, each casting the three untyped fields
 * b_3, c_3 and d_3 to the types its branch needs. Branch 0 marks a use case active in a camera's
 * registry, branch 1 starts a focus-and-metering action on a metering control and settles the
 * given completer, branch 2 hands a task and callback to an executor, branch 3 serializes a
 * recording to text and stores it in a cache, and any other code fills slot 0 of a byte-array
 * holder and releases a latch. Each code must be paired with arguments of matching types, or the
 * casts throw at run time.
 */
package androidx.camera.camera2.internal

import android.app.Activity
import android.hardware.camera2.CameraCharacteristics
import android.util.Rational

import androidx.camera.core.CameraControl
import androidx.concurrent.futures.CallbackToFutureAdapter

import java.io.BufferedWriter
import java.io.StringWriter
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The chosen branch reads the fields in a fixed order, b_3 first, then c_3, then d_3, so callers
 * must pass the objects in that order for the code they use.
 */
class C(
    @JvmField val a: Int,
    @JvmField val b_3: Any?,
    @JvmField val c_3: Any?,
    @JvmField val d_3: Any?,
) : Runnable {
    override fun run() {
        when (a) {
            0 -> {
                val camera = b_3 as G
                val useCaseId = c_3 as String
                val config = d_3 as androidx.camera.core.impl.t0

                camera.q("Use case " + useCaseId + " ACTIVE", null)
                val useCaseRegistry = camera.a_4

                // The attach info is looked up by id in the registry map b; a missing entry is
                // built from the config and stored first, so a use case seen for the first time is
                // still registered before it is flagged.
                var useCaseAttachInfo: androidx.camera.core.impl.E0.a? =
                    useCaseRegistry.b.get(useCaseId) as androidx.camera.core.impl.E0.a?
                if (useCaseAttachInfo == null) {
                    useCaseAttachInfo = androidx.camera.core.impl.E0.a(config)
                    useCaseRegistry.b.put(useCaseId, useCaseAttachInfo)
                }
                // c is set to true on both a new and an existing entry, before the registry's c
                // call and H() run.
                useCaseAttachInfo.c = true
                useCaseRegistry.c(useCaseId, config)
                camera.H()
            }
            1 -> {
                val meteringControl = b_3 as F0
                val completer = c_3 as CallbackToFutureAdapter.Completer<Void?>
                val input = d_3 as androidx.camera.core.F

                // When the control's flag d is false the completer fails with
                // OperationCanceledException and no other state of the control is touched.
                if (!meteringControl.d) {
                    completer.setException(CameraControl.OperationCanceledException("Camera is not active."))
                } else {
                    val sensorRect = meteringControl.a.i.e_3.f()
                    // With e null the ratio falls back to the sensor rectangle's width over
                    // height, so a 4000x3000 rectangle gives the ratio 4000/3000.
                    val defaultAspectRatio = if (meteringControl.e != null) {
                        meteringControl.e!!
                    } else {
                        val sensorRect = meteringControl.a.i.e_3.f()
                        Rational(sensorRect.width(), sensorRect.height())
                    }

                    // Step 1: Transform all MeteringPoints to MeteringRectangles.
                    val afRects = meteringControl.c(
                        input.a,
                        meteringControl.a.e_3.a(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) ?: 0,
                        defaultAspectRatio,
                        sensorRect,
                        1
                    )
                    // A region count missing from the camera characteristics becomes 0 for that
                    // kind of rectangle.
                    val aeRects = meteringControl.c(
                        input.b,
                        meteringControl.a.e_3.a(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) ?: 0,
                        defaultAspectRatio,
                        sensorRect,
                        2
                    )
                    val awbRects = meteringControl.c(
                        input.c,
                        meteringControl.a.e_3.a(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB) ?: 0,
                        defaultAspectRatio,
                        sensorRect,
                        4
                    )

                    // Step 2: If there are no valid MeteringRectangles, we don't proceed.
                    if (afRects.isEmpty() && aeRects.isEmpty() && awbRects.isEmpty()) {
                        // The action fails only when all three lists are empty; one non-empty list
                        // is enough to go on.
                        completer.setException(
                            IllegalArgumentException(
                                "None of the specified AF/AE/AWB MeteringPoints is " + "supported on this camera."
                            )
                        )
                    } else {
                        // Step 3: Cancel the previous FocusAndMeteringAction first.
                        meteringControl.a.b_3.a.remove(meteringControl.m)

                        // Cancel the previous startFocusAndMetering() by invoking its
                        // Completer with OperationCanceledException.
                        if (meteringControl.r != null) {
                            // The earlier completer r is failed and cleared, so the caller of the
                            // previous action gets an exception instead of a future that stays
                            // pending.
                            meteringControl.r!!.setException(
                                CameraControl.OperationCanceledException("Cancelled by another startFocusAndMetering()")
                            )
                            meteringControl.r = null
                        }
                        meteringControl.a.b_3.a.remove(meteringControl.n)
                        if (meteringControl.s != null) {
                            // The second stored completer s is settled and cleared the same way
                            // after n is removed.
                            meteringControl.s!!.setException(
                                CameraControl.OperationCanceledException("Cancelled by another startFocusAndMetering()")
                            )
                            meteringControl.s = null
                        }
                        if (meteringControl.i != null) {
                            // Any pending scheduled future i is cancelled with interruption
                            // allowed and dropped before a new one can be scheduled below.
                            meteringControl.i!!.cancel(true)
                            meteringControl.i = null
                        }
                        // r takes the new completer only after the old one has been failed.
                        meteringControl.r = completer

                        // Step 4: Start the AF/AE/AWB converge operation.
                        val afRectArray = afRects.toTypedArray()
                        val aeRectArray = aeRects.toTypedArray()
                        val awbRectArray = awbRects.toTypedArray()
                        meteringControl.a.b_3.a.remove(meteringControl.m)
                        if (meteringControl.i != null) {
                            meteringControl.i!!.cancel(true)
                            meteringControl.i = null
                        }
                        meteringControl.o = afRectArray
                        meteringControl.p = aeRectArray
                        meteringControl.q = awbRectArray

                        var timeoutDuration: Long
                        // With at least one AF rectangle, g is set, k cleared and d(true) called;
                        // with none, the two flags are reversed and d is not called. Both paths
                        // read the timeout from u().
                        if (afRectArray.size > 0) {
                            meteringControl.g = true
                            meteringControl.k = false
                            timeoutDuration = meteringControl.a.u()
                            meteringControl.d(true)
                        } else {
                            meteringControl.g = false
                            meteringControl.k = true
                            timeoutDuration = meteringControl.a.u()
                        }
                        meteringControl.h = 0
                        // The result of o(1) compared with 1 becomes the boolean passed to z0 with
                        // the timeout; the new z0 is kept in m, which is what the next action
                        // removes from b_3.a at step 3, and is then passed to g.
                        val afLockBeforeScan = meteringControl.a.o(1) == 1
                        meteringControl.m = z0(meteringControl, afLockBeforeScan, timeoutDuration)
                        meteringControl.a.g(meteringControl.m)

                        // Schedule the automatic cancellation of the action.
                        val glowTimeoutMillis = input.d
                        // Only a positive duration schedules a cancel; zero or less leaves i null.
                        // j is bumped before A0 is built, so each scheduled runnable carries the
                        // value of j at its own scheduling, e.g. the third scheduled action gets
                        // 3.
                        if (glowTimeoutMillis > 0) {
                            meteringControl.j += 1
                            val updateSessionRunnable: java.lang.Runnable = A0(meteringControl, meteringControl.j)
                            // The delay is read as milliseconds and the runnable is scheduled on
                            // the control's c.
                            meteringControl.i = meteringControl.c.schedule(updateSessionRunnable, glowTimeoutMillis, TimeUnit.MILLISECONDS)
                        }
                    }
                }
            }
            2 -> {
                val wrapper = b_3 as com.google.firebase.concurrent.f
                val task = c_3 as Runnable
                val callback = d_3 as com.google.firebase.concurrent.g.b

                // The task and callback are wrapped together in compat.z with the int 11, and the
                // wrapper runs on wrapper.a.
                wrapper.a.execute(androidx.camera.camera2.internal.compat.z(task, callback, 11))
            }
            3 -> {
                val persister = b_3 as io.sentry.android.replay.util.d
                val recording = c_3 as io.sentry.H0
                val cache = d_3 as io.sentry.android.replay.j

                // The whole recording is serialized to an in-memory string first, and cache.f then
                // receives persister.a with that text.
                val writer = StringWriter()
                persister.b.getSerializer().serialize(recording, BufferedWriter(writer))
                cache.f(persister.a, writer.toString())
            }
            else -> {
                val bytes = b_3 as Array<ByteArray?>
                val activity = c_3 as Activity
                val latch = d_3 as CountDownLatch

                // The array works as an out-parameter: slot 0 takes the result of m.a for the
                // activity, for the thread that waits on the latch to read.
                bytes[0] =
                    io.sentry.android.core.internal.util.m.a(
                        activity,
                        io.sentry.android.core.internal.util.c.a,
                        io.sentry.react.b.k,
                        io.sentry.react.b.l
                    )
                // countDown runs after the write, so a thread released by the latch sees the
                // stored value; if m.a throws, countDown is never reached and the latch stays
                // closed.
                latch.countDown()
            }
        }
    }

}
