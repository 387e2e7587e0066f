/*
 * Dispatches one of fifteen small callbacks chosen by a, each casting the single argument b to the
 * type its branch needs. Branches cover reopening a camera, running b() on a list of surfaces,
 * cancelling a future, releasing a view's held object and calling static helpers of UI, media and
 * payment components. Any code above 13 falls to the last branch, which sends the string FAILED to
 * a handler.
 */
package androidx.camera.camera2.internal

import android.view.View

import com.cashfree.pg.cf_analytics.CFAnalyticsService
import com.cashfree.pg.core.hidden.CFPaymentService
import com.facebook.react.uimanager.UIManagerModule
import com.mrousavy.camera.CameraViewModule
import com.valdano.intent.sdk.ui.TransactionActivity
import com.swmansion.rnscreens.ScreenContainer

import `in`.juspay.hypersdk.core.JuspayServices

import java.util.Collections

class H(
    @JvmField val b: Any?,
    @JvmField val a: Int,
) : Runnable {
    override fun run() {
        when (a) {
            0 -> {
                val reopenTask = b as G.e.b;

                // Nothing runs when the task's flag b is set; otherwise the REOPENING state
                // comparison is passed to g.h, then F(true) runs if c() is true and G(true) if it
                // is false.
                if (!reopenTask.b) {
                    // this$1 / this$0 are the enclosing instances of the reopen task.
                    androidx.core.util.g.h(
                        reopenTask.`this$1`.`this$0`.e == G.d.REOPENING, null
                    )
                    if (reopenTask.`this$1`.c()) {
                        reopenTask.`this$1`.`this$0`.F(true)
                    } else {
                        reopenTask.`this$1`.`this$0`.G(true)
                    }
                }
            }
            1 -> {
                val m0 = b as M0
                // b() is called on each surface in f_3 in list order.
                for (surface in m0.f_3) {
                    surface.b()
                }
            }
            2 -> {
                val future = b as com.google.common.util.concurrent.f
                // Passing true lets the cancel interrupt a running task.
                future.cancel(true)
            }
            3 -> {
                val viewImpl = b as androidx.camera.view.o

                // g is cleared after b() runs, so a second run finds null and does nothing.
                if (viewImpl.g != null) {
                    (viewImpl.g as androidx.camera.view.j).b()
                    viewImpl.g = null
                }
            }
            4 -> {
                val sessionCommitThread = b as androidx.room.s
                Collections.emptyList<Any?>()
                // This path always fails.
                throw NullPointerException()
            }
            5 -> {
                val cfAnalyticsService = b as CFAnalyticsService
                CFAnalyticsService.g(cfAnalyticsService)
            }
            6 -> {
                val cfPaymentService = b as CFPaymentService
                CFPaymentService.a(cfPaymentService)
            }
            7 -> {
                val x = b as com.google.android.exoplayer2.ui.x
                x.m.start()
            }
            8 -> {
                val cameraViewModule = b as CameraViewModule
                CameraViewModule.a(cameraViewModule)
            }
            9 -> {
                val transactionActivity = b as TransactionActivity

                // INVISIBLE keeps d_3's layout space, unlike GONE, so showing g does not shift the
                // layout.
                transactionActivity.g.visibility = View.VISIBLE
                transactionActivity.d_3.visibility = View.INVISIBLE
            }
            10 -> {
                val shadowHelper = b as com.swmansion.gesturehandler.core.j
                shadowHelper.a(false)
            }
            11 -> {
                val container = b as ScreenContainer
                container.i()
            }
            12 -> {
                val uiManagerModule = b as UIManagerModule
                // The UI implementation's e is called with the fixed argument -1.
                uiManagerModule.getUIImplementation().e(-1)
            }
            13 -> {
                val juspayServices = b as JuspayServices
                JuspayServices.c(juspayServices)
            }
            else -> {
                val handler = b as zihjx.b;
                handler.g("FAILED")
            }
        }
    }

}
