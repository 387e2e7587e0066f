/*
 * Standalone helpers: readers of keyed values from an a0, int-to-int and int-to-name tables, a
 * float hash step, a zero check that throws, and compare-and-set loops over atomic references,
 * arrays and field updaters. They share no state and can be called in any order.
 */
@file:JvmName("Z")

package androidx.camera.core.impl

import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.atomic.AtomicReferenceArray
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.Incomplete
import kotlinx.coroutines.internal.Symbol

/**
 * Passes key a0.i with -1 as the second argument to l and casts the result to Int, which throws if
 * that result is not an Int.
 */
fun a(config: a0): Int {
    return config.l(a0.i, -1) as Int
}

fun b(config: a0): List<*>? {
    return config.l(a0.m, null)
}

fun c(config: a0): Int {
    return config.d(a0.g) as Int
}

fun d(i: Int, config: a0): Int {
    return config.l(a0.h, i) as Int
}

/**
 * Shifts each code in 0..8 up by one, e.g. 4 gives 5; anything outside that range throws
 * IllegalArgumentException.
 */
fun e(i: Int): Int {
    return when (i) {
        0 -> 1
        1 -> 2
        2 -> 3
        3 -> 4
        4 -> 5
        5 -> 6
        6 -> 7
        7 -> 8
        8 -> 9
        else -> throw IllegalArgumentException(android.support.v4.media.a.b("Unknown enum value: ", i))
    }
}

fun f(i: Int): String {
    return when (i) {
        1 -> "topTouchStart"
        2 -> "topTouchEnd"
        3 -> "topTouchMove"
        4 -> "topTouchCancel"
        else -> throw NullPointerException()
    }
}

/**
 * Adds i to the raw bits of f and multiplies by i1, with Int overflow wrapping; e.g. f = 0f, i =
 * 5, i1 = 31 gives (0 + 5) * 31 = 155.
 */
fun g(f: Float, i: Int, i1: Int): Int {
    return (java.lang.Float.floatToIntBits(f) + i) * i1
}

fun h(i: Int, name: String) {
    if (i == 0) {
        throw NullPointerException(P.d("Argument '", name, "' cannot be null"))
    }
}

// Retries the compare-and-set while the field still holds the expected value.
fun i(updater: AtomicReferenceFieldUpdater<Any, Any?>, obj: Any, expected: Any?, incomplete: Incomplete) {
    while (true) {
        // Ends silently both when this call swapped and when the field no longer equals expected,
        // so the caller cannot tell which happened.
        if (updater.compareAndSet(obj, expected, incomplete)) {
            return
        }
        if (updater.get(obj) != expected) {
            return
        }
    }
}

fun j(reference: AtomicReference<Any?>, expected: io.reactivex.disposables.b, update: Any?): Boolean {
    while (true) {
        if (reference.compareAndSet(expected, update)) {
            return true
        }
        if (reference.get() != expected) {
            return false
        }
    }
}

fun k(reference: AtomicReference<io.reactivex.internal.schedulers.d.a>, expected: io.reactivex.internal.schedulers.d.a, update: io.reactivex.internal.schedulers.d.a): Boolean {
    while (true) {
        if (reference.compareAndSet(expected, update)) {
            return true
        }
        if (reference.get() != expected) {
            return false
        }
    }
}

// Fills an empty slot; fails once another value has been stored there.
fun l(array: AtomicReferenceArray<Any?>, i: Int, value: Any?): Boolean {
    while (true) {
        // A null slot counts as empty, so a slot that already holds a value is never overwritten.
        if (array.compareAndSet(i, null, value)) {
            return true
        }
        if (array.get(i) != null) {
            return false
        }
    }
}

fun m(updater: AtomicReferenceFieldUpdater<Any, Any?>, obj: Any, symbol: Symbol, update: Any?): Boolean {
    while (true) {
        if (updater.compareAndSet(obj, symbol, update)) {
            return true
        }
        if (updater.get(obj) != symbol) {
            return false
        }
    }
}

fun n(i: Int): String {
    return when (i) {
        1 -> "NONE"
        2 -> "ADDING"
        3 -> "REMOVING"
        else -> "null"
    }
}

/**
 * Uses the same codes as f with short names, but gives the string "null" for unknown codes instead
 * of throwing.
 */
fun o(i: Int): String {
    return when (i) {
        1 -> "START"
        2 -> "END"
        3 -> "MOVE"
        4 -> "CANCEL"
        else -> "null"
    }
}
