/*
 * Picks one of twelve unrelated tasks by the integer kind fixed at construction. Each run call
 * executes exactly one branch, casting the shared target to the type that branch expects. A target
 * of the wrong type for its kind fails with ClassCastException at the cast, before any work is
 * done.
 */
package androidx.camera.camera2.internal

import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity
import com.google.firebase.messaging.FirebaseMessaging

import `in`.juspay.hypersdk.analytics.LogPusher
import `in`.juspay.hypersdk.core.JuspayServices

import io.sentry.C1
import io.sentry.android.core.AppLifecycleIntegration

import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.json.JSONObject

// Runs one of several bound tasks; [kind] selects which one applies to [target].
class U(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        // Kinds 0 through 10 each have their own branch, and any other value falls through to the
        // last branch.
        when (kind) {
            0 -> (target as P.c).h.c()
            1 -> (target as androidx.camera.core.y0).a()
            2 -> {
                target as androidx.room.u
                throw NullPointerException()
            }
            3 -> {
                val result = target as com.airbnb.lottie.L<*>
                val currentResult = result.d
                if (currentResult != null) {
                    val value: Any? = currentResult.a
                    if (value != null) {
                        // The lock is held on the result object while its listener list is copied
                        // and walked, so the list cannot change during the walk; the copy also
                        // keeps a listener that edits the list from causing a
                        // ConcurrentModificationException.
                        synchronized(result) {
                            ArrayList(result.a).forEach { (it as com.airbnb.lottie.H<Any?>).onResult(value) }
                        }
                    } else {
                        // When the held value is null, no listener in a is called here; the second
                        // field b is handed on instead.
                        result.d(currentResult.b)
                    }
                }
            }
            4 -> CashfreeNativeCheckoutActivity.G(target as CashfreeNativeCheckoutActivity)
            5 -> {
                val messaging = target as FirebaseMessaging
                // Nothing happens unless f_3.b() returns true; then a present b_3 listener takes
                // over, and otherwise k runs only when no token is stored or the stored token's b
                // check passes for the current i_2 value.
                if (messaging.f_3.b()) {
                    val listener = messaging.b_3
                    if (listener != null) {
                        listener.a()
                    } else {
                        val token = FirebaseMessaging.e(messaging.c)
                            .c(messaging.f(), com.google.firebase.messaging.t.b(messaging.a))
                        if (token == null || token.b(messaging.i_2.a())) {
                            messaging.k()
                        }
                    }
                }
            }
            6 -> {
                val gestureHandler = target as com.swmansion.gesturehandler.react.f
                val handler = gestureHandler.c
                // The handler is only acted on when it exists and its f field equals 2; a is
                // called with false before j.
                if (handler != null && handler.f == 2) {
                    handler.a(false)
                    handler.j()
                }
            }
            7 -> LogPusher.h(target as JSONObject)
            8 -> (target as JuspayServices).terminate()
            9 -> {
                val directory = target as File
                val forEach = io.sentry.S0.a
                val files = directory.listFiles()
                // listFiles returns null when the path is not a directory or cannot be read, and
                // then nothing is deleted.
                if (files != null) {
                    for (file in files) {
                        // Delete files older than five minutes.
                        if (file.lastModified() < io.sentry.S0.e_3 - TimeUnit.MINUTES.toMillis(5)) {
                            // For example, with e_3 at 1,000,000 ms the cutoff is 700,000 ms, so a
                            // file last modified at 650,000 is deleted and one at 720,000 is kept.
                            io.sentry.util.b.a(file)
                        }
                    }
                }
            }
            10 -> (target as AppLifecycleIntegration).d()
            else -> io.sentry.android.core.E.c(target as C1)
        }
    }
}
