/*
 * Runs one of seven tasks chosen by kind, each reading three stored arguments cast to the types
 * that branch expects. Three branches change camera-related registrations: adding a callback with
 * its executor, swapping an observer, and removing a callback after a main-thread check. One
 * branch resets a named use case and reopens work if the camera state is OPENED. The rest forward
 * to static helpers or run a runnable with error logging.
 */
package androidx.camera.camera2.internal

import com.appsflyer.internal.AFd1iSDK
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity
import com.cashfree.pg.ui.hidden.checkout.QuickCheckout

import io.sentry.C1
import io.sentry.y1

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

// Runs one of several bound tasks with three arguments; [kind] selects which one.
class i(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?
) : Runnable {
    override fun run() {
        when (this.kind) {
            0 -> {
                val cameraControl = first as u
                val executor = second as Executor
                val callback = third as androidx.camera.core.impl.i
                val callbacks = cameraControl.x
                // The callback goes into both list a and map b, where the map keys it to its
                // executor; both entries are added together so the two structures stay in step.
                callbacks.a.add(callback)
                callbacks.b.put(callback, executor)
            }
            1 -> {
                val camera = first as G
                val useCaseName = second as String
                val sessionConfig = third as androidx.camera.core.impl.t0
                camera.q("Use case $useCaseName RESET", null)
                camera.a_4.c(useCaseName, sessionConfig)
                camera.A()
                camera.H()
                // x runs only when the camera state is OPENED; in any other state the reset only
                // updates a_4 and calls A and H.
                if (camera.e == G.d.OPENED) {
                    camera.x()
                }
            }
            2 -> {
                val observable = first as androidx.camera.core.impl.f0
                val oldObserver = second as androidx.camera.core.impl.f0.a<*>?
                val newObserver = third as androidx.camera.core.impl.f0.a<Any>
                val mediatorLiveData = observable.a_4
                // The old observer is handed to m before the new one goes to i, so the same source
                // is not attached twice; a null old observer skips the removal.
                if (oldObserver != null) {
                    mediatorLiveData.m(oldObserver)
                }
                mediatorLiveData.i(newObserver)
            }
            3 -> {
                val atomicBoolean = first as AtomicBoolean
                val sessionBuilder: androidx.camera.core.impl.t0.a = second as androidx.camera.core.impl.t0.b
                val callback = third as androidx.camera.core.impl.i
                // g.h is given the result of p0.l() with a message requiring the main thread,
                // before any state changes.
                androidx.core.util.g.h(
                    com.google.android.play.core.assetpacks.p0.l(),
                    "Surface update cancellation should only occur on main thread."
                )
                // The flag is set before the callback is removed from both b.d and f, so code
                // reading the flag sees the cancellation even while removal is in progress.
                atomicBoolean.set(true)
                sessionBuilder.b.d.remove(callback)
                sessionBuilder.f.remove(callback)
            }
            4 -> {
                AFd1iSDK.a(first as AFd1iSDK, second as Throwable, third as String)
            }
            5 -> {
                CashfreeNativeCheckoutActivity.y(first as CashfreeNativeCheckoutActivity, second as QuickCheckout, third as OrderDetails)
            }
            else -> {
                val runnable = first as Runnable
                val options = second as C1
                val taskName = third as String
                try {
                    runnable.run()
                } catch (th: Throwable) {
                    // Any Throwable from the runnable is caught and logged at ERROR with the task
                    // name, so it never escapes run.
                    options.getLogger().b(y1.ERROR, "Failed to execute task ".plus(taskName), th)
                }
            }
        }
    }
}
