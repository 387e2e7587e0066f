/*
 * Runs one of four jobs chosen by [a], casting [b], [c] and [d] to that job's inputs, so the
 * objects given at construction must match the selected case or a ClassCastException is thrown.
 */
package androidx.camera.camera2.internal

import android.view.ViewGroup

import androidx.camera.core.CameraControl
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.fragment.app.FragmentActivity

import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity
import com.cashfree.pg.ui.hidden.checkout.QuickCheckout

import `in`.juspay.hypersdk.core.JuspayServices

import io.sentry.D1
import io.sentry.z1

/**
 * Runnable whose work is selected by [a]; [b], [c] and [d] are that work's inputs.
 */
class f1(@JvmField val a: Int, @JvmField val b: Any, @JvmField val c: Any, @JvmField val d: Any) :
    Runnable {
    override fun run() {
        when (a) {
            0 -> {
                val control = b as g1
                @Suppress("UNCHECKED_CAST")
                val completer = c as CallbackToFutureAdapter.Completer<Any?>
                val request = d as androidx.camera.core.H0
                // With control.f false, c.d(1.0f) runs and e.d reads back from control.c while
                // holding the lock on control.c, so no other locked update can land between the
                // two. That result is applied and the completer fails with
                // OperationCanceledException. Otherwise the request is applied, the completer is
                // handed to e_3 along with request.c(), and a.u() is called.
                if (!control.f) {
                    val resetState: androidx.camera.core.internal.a_2 = synchronized(control.c) {
                        control.c.d(1.0f)
                        androidx.camera.core.internal.e.d(control.c)
                    }
                    control.b(resetState)
                    completer.d(CameraControl.OperationCanceledException("Camera is not active."))
                } else {
                    control.b(request)
                    control.e_3.c(request.c(), completer)
                    control.a.u()
                }
            }
            1 -> CashfreeNativeCheckoutActivity.y(
                b as CashfreeNativeCheckoutActivity, c as QuickCheckout,
                d as OrderDetails
            )
            2 -> JuspayServices.b(b as JuspayServices, c as FragmentActivity, d as ViewGroup)
            else -> {
                // Any Throwable from the task, including an Error, is logged at ERROR with the
                // task name and is not rethrown, so it never reaches the caller of run.
                val task = b as Runnable
                val options = c as D1
                val taskName = d as String
                try {
                    task.run()
                } catch (throwable: Throwable) {
                    options.logger.b(z1.ERROR, "Failed to execute task $taskName", throwable)
                }
            }
        }
    }
}
