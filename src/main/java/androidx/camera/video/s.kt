/*
 * Runs functions under a time limit and turns their outcomes into s1 values with a C2 or a P3
 * case, then reads those values back with defaults. g wraps a Result, f and the two readers k and
 * j unwrap a value, and e runs the work on a shared executor, so a timeout or any other failure
 * comes back as a P3 and is never thrown. The other helpers read JSON fields as null on error,
 * check a package for the mock-location permission, wait on a latch, and build a datatransport
 * scheduler config for three priorities.
 */
package androidx.camera.video

import android.content.pm.PackageInfo
import com.zalmeza.android.fpjs_pro_internal.B3
import com.zalmeza.android.fpjs_pro_internal.C2
import com.zalmeza.android.fpjs_pro_internal.P3
import com.zalmeza.android.fpjs_pro_internal.S1
import com.zalmeza.android.fpjs_pro_internal.d3
import com.zalmeza.android.fpjs_pro_internal.e2
import com.zalmeza.android.fpjs_pro_internal.h2
import com.zalmeza.android.fpjs_pro_internal.p3
import com.zalmeza.android.fpjs_pro_internal.s1
import com.zalmeza.android.fpjs_pro_internal.t2
import com.zalmeza.android.fpjs_pro_internal.v0
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig
import com.google.android.datatransport.runtime.time.Clock
import org.json.JSONObject
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference

abstract class s : com.facebook.imagepipeline.producers.P, com.google.android.exoplayer2.source.chunk.m {
    constructor()

    constructor(i: Int)

    abstract fun q(): Long

    companion object {
        /**
         * For C2, returns its field a cast back to s1, which removes one layer of nesting; a P3
         * passes through as it is.
         */
        @JvmStatic
        fun f(
            state: s1<*, *>,
        ): s1<*, *> = when (state) {
            is C2 -> state.a as s1<*, *>
            is P3 -> state
        }

        /**
         * A success becomes C2 holding the value, and a failure becomes P3 holding its exception;
         * exceptionOrNull is never null on failure, so the !! cannot throw there.
         */
        @JvmStatic
        fun g(result: Result<*>): s1<*, *> =
            if (result.isSuccess) C2(result.getOrThrow()) else P3(result.exceptionOrNull()!!)

        /**
         * Calls e with a 1000 ms limit, and the lambda ignores its argument. A failure from e
         * always holds a B3, so the P3 returned here carries that B3's field a in place of the B3
         * itself.
         */
        @JvmStatic
        fun h(
            function: () -> Any?,
        ): s1<*, *> = e(1000L) {
            function()
        }.let {
            when (it) {
                is C2 -> it
                is P3 -> {
                    val error = it.a
                    P3((error as B3).a)
                }
            }
        }

        @JvmStatic
        fun e(
            timeout: Long,
            function: (Any?) -> Any?,
        ): s1<*, *> {
            val action = t2(function)
            // Passed to h2 together with the action; on timeout, the thread it holds, if any,
            // gives the stack trace, and it may still be null then.
            val workerThread = AtomicReference<Thread?>(null)
            S1.a.get() as Boolean?
            val futureResult = runCatching {
                com.zalmeza.android.fpjs_pro_internal.o.a.submit(h2(workerThread, action, 0))
            }
            val submitError = futureResult.exceptionOrNull()
            val outcome: Result<Any?> = if (submitError == null) {
                val future: Future<*> = futureResult.getOrThrow()
                runCatching<Any?> {
                    // Blocks for at most timeout milliseconds, so with timeout 1000 it waits up to
                    // one second.
                    future.get(timeout, TimeUnit.MILLISECONDS)
                }.recoverCatching {
                    // Only timeouts are rewrapped; ExecutionException, interruption and
                    // cancellation are rethrown unchanged.
                    if (it !is TimeoutException) {
                        throw it
                    }
                    // Keep the stack of the worker thread to show where it was stuck
                    val partialResults = workerThread.get()?.stackTrace?.toList()
                    throw v0(partialResults, it)
                }.onFailure {
                    // On every failure, timeouts included, the task is cancelled with
                    // interruption, and any error from cancel is ignored.
                    runCatching { future.cancel(true) }
                }
            } else {
                Result.failure(submitError)
            }
            return g(outcome).let {
                when (it) {
                    is C2 -> it
                    is P3 -> {
                        val error = it.a as Throwable
                        // A v0 comes only from the timeout path, so its cause is the
                        // TimeoutException and becomes d3; every other error becomes p3.
                        val failure: B3 = if (error is v0) {
                            d3(error.cause as TimeoutException)
                        } else {
                            p3(error)
                        }
                        P3(failure)
                    }
                }
            }
        }

        /**
         * getInt throws JSONException when the key is missing or the value can't be read as an
         * int, so those cases return null.
         */
        @JvmStatic
        fun n(
            key: String,
            jsonObject: JSONObject,
        ): Int? = jsonObject.runCatching { getInt(key) }.getOrNull()

        /**
         * Same as n, but with getBoolean, so a missing or non-boolean value gives null.
         */
        @JvmStatic
        fun i(
            key: String,
            jsonObject: JSONObject,
        ): Boolean? = jsonObject.runCatching { getBoolean(key) }.getOrNull()

        /**
         * True only when requestedPermissions lists ACCESS_MOCK_LOCATION. If the array is null,
         * the !! throws inside runCatching and k falls back to false.
         */
        @JvmStatic
        fun m(packageInfo: PackageInfo): Boolean = packageInfo
            .runCatching {
                requestedPermissions!!.toList().any { it == "android.permission.ACCESS_MOCK_LOCATION" }
            }.let {
                k(g(it), false) as Boolean
            }

        /**
         * block sets up the new e2 before the wait. await has no timeout, so this blocks until
         * latch a reaches zero, and the check then asserts that count. It returns field c.
         */
        @JvmStatic
        fun l(block: e2.() -> Unit): Any? {
            val callback = e2()
            callback.block()
            callback.a.await()
            check(callback.a.count == 0L)
            return callback.c
        }

        /**
         * Gives the C2 value, or default for P3, so a failed state never throws.
         */
        @JvmStatic
        fun k(
            state: s1<*, *>,
            default: Any?,
        ): Any? = when (state) {
            is C2 -> state.a
            is P3 -> default
        }

        /**
         * Same as k with null as the default, so a C2 that holds null can't be told apart from a
         * P3.
         */
        @JvmStatic
        fun j(state: s1<*, *>): Any? =
            when (state) {
                is C2 -> state.a
                is P3 -> null
            }

        /**
         * DEFAULT uses a 30,000 ms delta, HIGHEST 1,000 ms, and VERY_LOW 86,400,000 ms (one day)
         * and also needs the device to be idle; each priority allows at most one day of delay.
         */
        @JvmStatic
        fun o(clock: Clock): SchedulerConfig =
            SchedulerConfig.builder()
                .addConfig(
                    Priority.DEFAULT,
                    SchedulerConfig.ConfigValue.builder()
                        .setDelta(30000L)
                        .setMaxAllowedDelay(86400000L)
                        .build()
                )
                .addConfig(
                    Priority.HIGHEST,
                    SchedulerConfig.ConfigValue.builder()
                        .setDelta(1000L)
                        .setMaxAllowedDelay(86400000L)
                        .build()
                )
                .addConfig(
                    Priority.VERY_LOW,
                    SchedulerConfig.ConfigValue.builder()
                        .setDelta(86400000L)
                        .setMaxAllowedDelay(86400000L)
                        .setFlags(
                            Collections.unmodifiableSet(
                                HashSet(Arrays.asList(SchedulerConfig.Flag.DEVICE_IDLE))
                            )
                        )
                        .build()
                )
                .setClock(clock)
                .build()

        @JvmStatic
        fun p(): com.google.android.datatransport.runtime.time.e {
            return com.google.android.datatransport.runtime.time.e()
        }

        @JvmStatic
        fun r(): com.google.android.datatransport.runtime.time.d {
            return com.google.android.datatransport.runtime.time.d()
        }
    }
}
