/*
 * Runs one of several target-only actions, chosen by an integer kind. The actions include
 * notifying each session in a set, completing or cancelling a future, retrying video surface
 * setup, checking encoder state, and calling UI helpers. The default branch writes a profiling
 * config for app start into the error-reporting cache directory. It writes the file only when the
 * cache directory is known, profiling and tracing are both enabled, and the file does not yet
 * exist.
 */
package androidx.camera.camera2.internal

import com.cashfree.pg.core.api.ui.CashfreeCoreNativeVerificationActivity
import com.cashfree.pg.ui.hidden.seamless.CFDropSeamlessActivity
import com.google.android.exoplayer2.ui.PlayerControlView
import com.reactnativepagerview.NestedScrollableHost

import io.sentry.D1
import io.sentry.Y1
import io.sentry.Z1
import io.sentry.a2
import io.sentry.z1

import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.Collections
import java.util.LinkedHashSet

/**
 * Every branch casts target to its own type, so a kind that does not match its target fails with
 * ClassCastException inside run.
 */
class u0(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // The sessions are visited in the set's insertion order. If session.b().m(session)
                // changes the set during the loop, the iterator throws
                // ConcurrentModificationException.
                val set = target as LinkedHashSet<Q0>
                val it = set.iterator()
                while (it.hasNext()) {
                    val session = it.next()
                    session.b().m(session)
                }
            }

            1 -> {
                target as androidx.concurrent.futures.b_2.a_2<Any?>
                target.b(null)
            }

            2 -> {
                target as androidx.camera.video.E
                // A retry without a pending surface request fails with AssertionError instead of
                // calling j.
                val surfaceRequest = target.v_2
                    ?: throw java.lang.AssertionError("surface request is required to retry initialization.")
                target.j(surfaceRequest)
            }

            3 -> {
                target as androidx.camera.video.internal.encoder.p
                // The branch depends on enum ordinals: ordinal 1 calls i(), ordinals 6 and 8
                // throw, and every other state does nothing. Reordering that enum would change
                // which states take which path.
                when (target.o.ordinal) {
                    1 -> {
                        target.i()
                    }

                    6, 8 -> {
                        throw IllegalStateException("Encoder is released")
                    }

                    else -> {}
                }
            }

            4 -> {
                target as com.google.common.util.concurrent.f<*>
                // Passing true allows the running task to be interrupted.
                target.cancel(true)
            }

            5 -> {
                target as androidx.room.y
                Collections.emptyList<Any>()
                throw NullPointerException()
            }

            6 -> {
                CashfreeCoreNativeVerificationActivity.y(target as CashfreeCoreNativeVerificationActivity)
            }

            7 -> {
                CFDropSeamlessActivity.A(target as CFDropSeamlessActivity)
            }

            8 -> {
                target as com.google.android.exoplayer2.scheduler.b_2
                throw NullPointerException()
            }

            9 -> {
                target as PlayerControlView
                target.c()
            }

            10 -> {
                target as NestedScrollableHost
                target.setDidSetInitialIndex(true)
            }

            else -> {
                target as D1
                val cacheDirPath = target.cacheDirPathWithoutDsn
                // When there is no cache directory, nothing is written and nothing is logged.
                if (cacheDirPath != null) {
                    val appStartFile = File(cacheDirPath, "app_start_profiling_config")
                    try {
                        // This utility runs on the file before either flag is checked, so it also
                        // runs when profiling is turned off.
                        io.sentry.util.b_2.a(appStartFile)
                        // When app start profiling is disabled, run returns silently. When tracing
                        // is disabled, it logs at INFO first and then returns.
                        if (!target.isEnableAppStartProfiling) {
                            return
                        }
                        if (!target.isTracingEnabled) {
                            target.logger.c(
                                z1.INFO,
                                "Tracing is disabled and app start profiling will not start.",
                            )
                            return
                        }

                        // The config is only written when the file did not exist yet.
                        if (appStartFile.createNewFile()) {
                            // The context is named "app.launch", has a CUSTOM source and the
                            // operation "profile".
                            val appStartTransactionContext =
                                a2(
                                    "app.launch",
                                    io.sentry.protocol.A.CUSTOM,
                                    "profile",
                                    null,
                                )
                            val profilingTraceData =
                                io.sentry.K0(appStartTransactionContext)
                            // The sampler's decision for this trace is combined with the options
                            // into the object that gets serialized.
                            val profiler = Y1(target)
                            val samplingInfo: Z1 = profiler.a(profilingTraceData)
                            val samplingInfoObject =
                                io.sentry.V0(target, samplingInfo)
                            // The nested use blocks close the writer and then the stream, even
                            // when serialization throws.
                            FileOutputStream(appStartFile).use { stream0 ->
                                BufferedWriter(
                                    OutputStreamWriter(
                                        stream0,
                                        io.sentry.U0.d_3,
                                    ),
                                ).use { stream ->
                                    target.serializer.f(samplingInfoObject, stream)
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // Any Throwable, including one from createNewFile or the serializer, is
                        // logged at ERROR and not rethrown.
                        target.logger.b(
                            z1.ERROR,
                            "Unable to create app start profiling config file. ",
                            e,
                        )
                    }
                }
            }
        }
    }
}
