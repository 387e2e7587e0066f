/*
 * An abstract base that joins two interfaces and declares six abstract hooks, plus static helpers
 * around the I3 result type. Raw outcomes from a timed call, the clock or a submission are first
 * captured as kotlin results and converted by h. f then rewraps failures as W4 subtypes, i unwraps
 * them again and g flattens a nested success. The last helper builds a fixed three-priority
 * scheduler config and requires a clock.
 */
package androidx.camera.video

import android.os.Bundle
import com.facebook.FacebookException
import com.zalmeza.android.fpjs_pro_internal.D4
import com.zalmeza.android.fpjs_pro_internal.I3
import com.zalmeza.android.fpjs_pro_internal.L0
import com.zalmeza.android.fpjs_pro_internal.N4
import com.zalmeza.android.fpjs_pro_internal.W4
import com.zalmeza.android.fpjs_pro_internal.e0
import com.zalmeza.android.fpjs_pro_internal.f2
import com.zalmeza.android.fpjs_pro_internal.j0
import com.zalmeza.android.fpjs_pro_internal.j3
import com.google.android.datatransport.Priority
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.TimeoutException
import kotlin.coroutines.Continuation

abstract class s : com.facebook.imagepipeline.producers.P, com.google.android.exoplayer2.source.chunk.m {
    constructor()

    constructor(i: Int)

    companion object {
        // Bit 0 of the mask selects the default timeout of 1000 ms.
        @JvmStatic
        fun e(timeout: Long, function: Function1<Continuation<Any?>, Any?>, mask: Int): I3 {
            // The flag passed on is always true; e.g. mask 1 runs with 1000 ms whatever timeout
            // says, while mask 0 keeps timeout.
            return f(if ((mask and 1) != 0) 1000L else timeout, true, function)
        }

        @JvmStatic
        fun f(timeout: Long, flag: Boolean, function: Function1<Continuation<Any?>, Any?>): I3 {
            // The function is wrapped in f2 and handed with timeout and flag to
            // com.facebook.yoga.b.d, and h turns its raw outcome into an I3.
            var result = h(com.facebook.yoga.b.d(timeout, flag, f2(function)))
            if (result !is L0) {
                if (result !is j3) {
                    throw NoWhenBranchMatchedException()
                }
                val error = (result as j3).a as Throwable
                val w: W4
                // An e0 failure is treated as a timeout: its cause is cast to TimeoutException and
                // kept in D4, while every other error goes into N4, so failures always come back
                // as a W4 inside j3.
                if (error is e0) {
                    val errors = error.a
                    val cause = error.cause!!
                    val timeoutException = cause as TimeoutException
                    w = D4(timeoutException)
                } else {
                    w = N4(error)
                }
                result = j3(w)
            }
            return result
        }

        @JvmStatic
        fun g(result: I3): I3 {
            var r = result
            if (r !is L0) {
                if (r !is j3) {
                    throw NoWhenBranchMatchedException()
                }
            } else {
                r = (r as L0).a as I3
            }
            return r
        }

        // Wraps a raw kotlin result value: successes become L0, failures j3.
        @JvmStatic
        fun h(value: Any?): I3 {
            val result: I3
            if (value !is kotlin.j.b) {
                kotlin.k.b(value)
                result = L0(value)
            } else {
                val error = kotlin.j.a(value)!!
                result = j3(error)
            }
            return result
        }

        @JvmStatic
        fun i(function: Function0<Any?>): I3 {
            var result = e(1000L, j0(function), 6)
            if (result !is L0) {
                if (result !is j3) {
                    throw NoWhenBranchMatchedException()
                }
                // Mask 6 has bit 0 clear, so the 1000 ms passed explicitly is used. Failures drop
                // their W4 wrapper: e.g. j3(N4(e)) becomes j3 holding N4's a.
                val cause = ((result as j3).a as W4).a
                result = j3(cause)
            }
            return result
        }

        @JvmStatic
        fun j(): Long? {
            // Any throwable from reading the clock is captured as a failure value instead of
            // propagating; h and com.facebook.yoga.b.e then produce the returned Long?.
            val outcome: Any? = try {
                System.currentTimeMillis()
            } catch (error: Throwable) {
                kotlin.k.a(error)
            }
            return com.facebook.yoga.b.e(h(outcome)) as Long?
        }

        @JvmStatic
        fun k(adapter: f2): Any? {
            val result: Any? = try {
                // Returns Unit once x(adapter, 2) has been passed to submit, or the captured
                // failure if submit throws; the submitted work is not awaited.
                com.zalmeza.android.fpjs_pro_internal.z.a.submit(x(adapter, 2))
                Unit
            } catch (error: Throwable) {
                kotlin.k.a(error)
            }
            return result
        }

        // Builds the scheduler config with one entry per priority.
        @JvmStatic
        fun l(clock: com.google.android.datatransport.runtime.time.a?): com.google.android.datatransport.runtime.scheduling.jobscheduling.b {
            // Each priority gets its own c builder, with a and b holding two millisecond values
            // and c a flag set; e.g. DEFAULT gets 30000 and 86400000 with no flags.
            val configBuilder = com.google.android.datatransport.runtime.scheduling.jobscheduling.e.a()
            configBuilder.b = HashMap()
            val defaultPriority = Priority.DEFAULT
            val defaultValue = com.google.android.datatransport.runtime.scheduling.jobscheduling.c.a()
            val set: Set<com.google.android.datatransport.runtime.scheduling.jobscheduling.e.c> = Collections.emptySet()
            if (set == null) {
                throw NullPointerException("Null flags")
            }
            defaultValue.c = set
            defaultValue.a = 30000L
            defaultValue.b = 86400000L
            val build = defaultValue.a()
            configBuilder.b.put(defaultPriority, build)
            val highestPriority = Priority.HIGHEST
            val highestValue = com.google.android.datatransport.runtime.scheduling.jobscheduling.c.a()
            val set1: Set<com.google.android.datatransport.runtime.scheduling.jobscheduling.e.c> = Collections.emptySet()
            if (set1 == null) {
                throw NullPointerException("Null flags")
            }
            highestValue.c = set1
            highestValue.a = 1000L
            highestValue.b = 86400000L
            val build2 = highestValue.a()
            configBuilder.b.put(highestPriority, build2)
            val veryLowPriority = Priority.VERY_LOW
            val veryLowValue = com.google.android.datatransport.runtime.scheduling.jobscheduling.c.a()
            val set2: Set<com.google.android.datatransport.runtime.scheduling.jobscheduling.e.c> = Collections.emptySet()
            if (set2 == null) {
                throw NullPointerException("Null flags")
            }
            veryLowValue.c = set2
            veryLowValue.a = 86400000L
            veryLowValue.b = 86400000L
            // VERY_LOW's empty flag set is replaced by an unmodifiable set holding only
            // DEVICE_IDLE.
            val flags = arrayOf(com.google.android.datatransport.runtime.scheduling.jobscheduling.e.c.DEVICE_IDLE)
            val set3 = Collections.unmodifiableSet(HashSet(Arrays.asList(*flags)))
            if (set3 == null) {
                throw NullPointerException("Null flags")
            }
            veryLowValue.c = set3
            val build3 = veryLowValue.a()
            configBuilder.b.put(veryLowPriority, build3)
            // The clock is stored before its null check, so a null clock throws only after all
            // three entries are built.
            configBuilder.a = clock
            if (clock == null) {
                throw NullPointerException("missing required property: clock")
            }
            // Passes only if the map has as many keys as Priority has values, so a Priority
            // without an entry here makes this throw.
            if (configBuilder.b.keys.size < Priority.values().size) {
                throw IllegalStateException("Not all priorities have been configured")
            }
            val values = configBuilder.b
            // Swapping in a fresh map leaves the returned config as the only holder of the built
            // entries, so later use of the builder cannot change them.
            configBuilder.b = HashMap()
            val configClock = configBuilder.a
            return com.google.android.datatransport.runtime.scheduling.jobscheduling.b(configClock, values)
        }
    }

    abstract fun o(callback: com.facebook.internal.a)

    abstract fun r(target: Any?, value: Float)

    abstract fun p(callback: com.facebook.internal.a, error: FacebookException)

    abstract fun n(target: Any?): Float

    abstract fun q(callback: com.facebook.internal.a, bundle: Bundle)

    abstract fun m(): Long
}
