/*
 * Implements many callback interfaces on one class. b is the receiver that every override casts,
 * and a changes behaviour only in attachCompleter and f, where any value not listed takes the else
 * branch. The overrides forward stream errors, network checks, checkout actions and responses,
 * fill and return a shared camera object, attach a future completer, either record a replay start
 * screen or turn a JavaScript map into a Sentry breadcrumb, and apply a finished config
 * activation. Each instance must be built with a b that matches the interface it will be called
 * through.
 */
package androidx.camera.camera2.internal

import android.content.Context
import android.util.Log

import androidx.arch.core.util.Function
import androidx.concurrent.futures.CallbackToFutureAdapter

import com.cashfree.pg.core.api.network.request.INetworkDetails
import com.cashfree.pg.network.INetworkChecks
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity
import com.cashfree.pg.ui.hidden.checkout.subview.Action
import com.facebook.react.bridge.ReadableMap
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.abt.AbtException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.valdano.intent.sdk.api.PhonePe
import com.valdano.intent.sdk.api.RequestCallback
import com.valdano.intent.sdk.api.ShouldShowMandateCallback

import io.sentry.J1
import io.sentry.K
import io.sentry.M0
import io.sentry.N1
import io.sentry.P1
import io.sentry.z1

import java.io.IOException

import org.apache.commons.io.function.IOConsumer
import org.apache.commons.io.input.ProxyInputStream
import org.json.JSONException

/**
 * Shared callback whose behaviour for some interfaces depends on the variant in [a].
 */
class Z(@JvmField val b: Any, @JvmField val a: Int) :
    CallbackToFutureAdapter.Resolver<Any?>,
    Function<Any?, Any?>,
    INetworkChecks,
    Action,
    Continuation<Any?, Any?>,
    RequestCallback,
    P1,
    M0,
    IOConsumer<Any?> {

    /**
     * If owner.q is set, n1 goes to it first. Then, when r.e is non-null, m() runs if r.d is false
     * or w() returns true; w() is only evaluated when r.d is true. When r.e is null and f.a is
     * true, q runs with f.b and null.
     */
    override fun a(n1: N1?) {
        val owner = b as J1
        val callback = owner.q
        if (callback != null) {
            callback.a(n1)
        }
        val flags = owner.f
        val state = owner.r
        if (state.e != null) {
            if (!state.d || owner.w()) {
                owner.m()
            }
        } else if (flags.a) {
            owner.q(flags.b, null)
        }
    }

    override fun accept(t: Any?) {
        ProxyInputStream.a(b as ProxyInputStream, t as IOException?)
    }

    override fun andThen(after: IOConsumer<in Any?>): IOConsumer<Any?> =
        org.apache.commons.io.function.a_2.a(this, after)

    /**
     * Writes the value and a context-derived value into the object read from e.g and returns that
     * same object, so every call updates and returns that one shared object.
     */
    override fun apply(input: Any?): Any? {
        val context = b as Context
        val value = input as androidx.camera.core.w?
        val instance = androidx.camera.lifecycle.e.g
        instance.e = value
        instance.f_3 = androidx.camera.core.impl.utils.d.a(context)
        return instance
    }

    /**
     * The returned string is the label CallbackToFutureAdapter gives the future in its toString. a
     * == 0 stores the completer on P.e; any other value stores it on the processor.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (a) {
            0 -> {
                (b as P.e).a = completer
                return "waitFor3AResult"
            }
            else -> {
                val processor = b as androidx.camera.core.internal.m
                // The completer is assigned while holding the lock on processor.b, so the write is
                // ordered with any other code that synchronizes on that object.
                synchronized(processor.b) {
                    processor.i_2 = completer
                    return "YuvToJpegProcessor-close"
                }
            }
        }
    }

    /**
     * a == 10 records the replay's start screen; any other value treats b as a ReadableMap
     * describing one breadcrumb.
     */
    override fun f(scope: K) {
        when (a) {
            10 -> {
                val capture = b as io.sentry.android.replay.capture.C
                io.sentry.android.replay.capture.C.w
                scope.c(capture.d())
                val screenName = scope.e()
                // The screen name is cut to the text after its last dot, so
                // "com.app.ui.HomeActivity" becomes "HomeActivity". A name with no dot is kept
                // whole, and null stays null.
                val screen = screenName?.substringAfterLast('.')
                // Stores the start screen and notifies listeners only when the value actually changes
                val screenAtStart = capture.m
                val previous = screenAtStart.a.getAndSet(screen)
                if (previous != screen) {
                    screenAtStart.a(
                        io.sentry.android.replay.capture.r(
                            "replay.screen-at-start", previous, screen, screenAtStart.`val$c`,
                            "replay.screen-at-start"
                        )
                    )
                }
            }
            else -> {
                val map = b as ReadableMap
                io.sentry.react.b_2.k
                val breadcrumb = io.sentry.e()
                if (map.hasKey("message")) {
                    breadcrumb.b = map.getString("message")
                }
                if (map.hasKey("type")) {
                    breadcrumb.c = map.getString("type")
                }
                if (map.hasKey("category")) {
                    breadcrumb.e = map.getString("category")
                }
                if (map.hasKey("level")) {
                    val level = map.getString("level")
                    // Any level other than the four listed, such as "info", maps to INFO.
                    breadcrumb.f = when (level!!) {
                        "fatal" -> z1.FATAL
                        "warning" -> z1.WARNING
                        "debug" -> z1.DEBUG
                        "error" -> z1.ERROR
                        else -> z1.INFO
                    }
                }
                if (map.hasKey("data")) {
                    // Entries whose value is null are skipped; every other entry is added to the
                    // breadcrumb with value first and key second.
                    for ((key, value) in map.getMap("data")!!.toHashMap()) {
                        if (value != null) {
                            breadcrumb.b(value, key)
                        }
                    }
                }
                scope.i(breadcrumb)
                // Only a "navigation" category whose data has a "to" string passes that path to
                // scope.t. A failure while reading it is swallowed, and the breadcrumb added above
                // is kept.
                val category = if (map.hasKey("category")) map.getString("category") else null
                var navigationToPath: String? = null
                if (category == "navigation") {
                    val data = if (map.hasKey("data")) map.getMap("data") else null
                    try {
                        if (data != null && data.hasKey("to")) {
                            navigationToPath = data.getString("to")
                        }
                    } catch (ignored: Throwable) {
                    }
                }
                if (navigationToPath != null) {
                    scope.t(navigationToPath)
                }
            }
        }
    }

    override fun isNetworkConnected(): Boolean = (b as INetworkDetails).isNetworkConnected()

    override fun onAction() {
        CashfreeNativeCheckoutActivity.C(b as CashfreeNativeCheckoutActivity)
    }

    override fun onResponse(response: String?) {
        PhonePe.irjuc(b as ShouldShowMandateCallback, response)
    }

    /**
     * Returns false and changes nothing when task.o() is false. Otherwise it replaces the cache's
     * c with Tasks.e(null) under the cache lock and calls cache.b.a(). It then publishes
     * experiments and rollouts from the activated container and returns true, even when those
     * later steps only log errors.
     */
    override fun then(task: Task<Any?>): Any? {
        val remoteConfig = b as com.google.firebase.remoteconfig.e
        if (!task.o()) {
            return false
        }
        val cache = remoteConfig.c
        synchronized(cache) {
            cache.c = Tasks.e(null)
        }
        cache.b.a()
        val container = task.k() as com.google.firebase.remoteconfig.internal.f?
        if (container != null) {
            val abtExperiments = container.d
            val abtHandler = remoteConfig.a
            if (abtHandler != null) {
                try {
                    // A JSON parse failure is logged as an error and an AbtException as a warning.
                    // In both cases the rollout update below still runs.
                    abtHandler.b(com.google.firebase.remoteconfig.e.e(abtExperiments))
                } catch (jsonException: JSONException) {
                    Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", jsonException)
                } catch (abtException: AbtException) {
                    Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", abtException)
                }
            }
            val rolloutsHandler = remoteConfig.j_2
            try {
                val rolloutsState = rolloutsHandler.b.a(container)
                // Each subscriber gets its own runnable on executor c, built from the same
                // computed rollouts state.
                for (subscriber in rolloutsHandler.d) {
                    rolloutsHandler.c.execute(x(subscriber, rolloutsState, 11))
                }
            } catch (updateStateException: FirebaseRemoteConfigException) {
                Log.w(
                    "FirebaseRemoteConfig",
                    "Exception publishing RolloutsState to subscribers. Continuing to listen for changes.",
                    updateStateException
                )
            }
        } else {
            Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.")
        }
        return true
    }
}
