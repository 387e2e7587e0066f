/*
 * Runs one of several unrelated actions on the untyped target b_3, chosen by the integer selector
 * a, after casting the target to the type that selector expects. Most branches hand the target to
 * one method of its own class. Selector 1 closes and releases three members of a v0 once, under a
 * lock. The default branch writes a Sentry app start profiling config file from an options object.
 * The caller must pair each selector with a target of the matching type, because any mismatch
 * throws ClassCastException when run() executes.
 */
package androidx.camera.camera2.internal.compat

import android.content.Context

import androidx.camera.core.v0

import com.cashfree.pg.core.api.ui.CashfreeCoreNativeVerificationActivity
import com.cashfree.pg.ui.hidden.seamless.CFDropSeamlessActivity
import com.bralanor.pgpayment.sdk.razorpay.UpiRazorpayController
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import com.bralanor.pgwebview.ui.OverlayWebviewActivity
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.swmansion.gesturehandler.core.GestureHandler

import io.sentry.C1
import io.sentry.J0
import io.sentry.S0
import io.sentry.T0
import io.sentry.X1
import io.sentry.Y1
import io.sentry.Z1
import io.sentry.y1

import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter

/**
 * b_3 is the object acted on and a chooses the action; both are fixed at construction, so every
 * run of one instance repeats the same action.
 */
class E(@JvmField val b_3:Any?, @JvmField val a:Int): Runnable {

    override fun run() {

      // Selectors not matched below, such as 2, negative values or anything above 12, all fall
      // through to the else branch, so they need a C1 target.
      when(this.a) {

        0 -> {
          val payload = (b_3 as F.a).b;
          j.a(payload)
        }

        1 -> {
          val objectRef:v0 = b_3 as v0
          // The n flag is read and set inside the lock on m, so concurrent runs perform the close
          // and release at most once. Because n is set only after all three calls, an exception in
          // any of them leaves n false, and a later run tries the whole sequence again.
          synchronized(objectRef.m){
            if(!objectRef.n){
              objectRef.o.close()
              objectRef.p.release()
              objectRef.t.a()
              objectRef.n = true
            }
          }
        }

        3 -> {
          val context = b_3 as Context
          androidx.profileinstaller.h.e(
            context,
            androidx.privacysandbox.ads.adservices.measurement.c(),
            androidx.profileinstaller.h.a,
            false
          )
        }

        4 -> {
          b_3 as androidx.room.u
          throw NullPointerException()
        }

        // Selectors 5 through 9 each pass the target to a static method of the target's own class.
        5 -> CashfreeCoreNativeVerificationActivity.y(b_3 as CashfreeCoreNativeVerificationActivity)

        6 -> CFDropSeamlessActivity.A(b_3 as CFDropSeamlessActivity)

        7 -> UpiRazorpayController.disposePaymentDisposableLambda(b_3 as UpiRazorpayController)

        8 -> FullscreenWebviewActivity.stopLoadingWebView(b_3 as FullscreenWebviewActivity)

        9 -> OverlayWebviewActivity.goForwardWebview(b_3 as OverlayWebviewActivity)

        10 -> {
          val mediaSource = b_3 as DashMediaSource
          DashMediaSource.b0
          mediaSource.z(false)
        }

        11 -> {
          val timeBar = b_3 as DefaultTimeBar
          DefaultTimeBar.g0
          timeBar.e(false)
        }

        12 -> {
          val handler = b_3 as GestureHandler<*>
          handler.e()
        }

        else -> {
          val options = b_3 as C1
          S0.a
          // A null path skips the whole branch silently, with no log entry.
          val cacheDirPath = options.getCacheDirPathWithoutDsn()
          if (cacheDirPath != null) {
            val file = File(cacheDirPath, "app_start_profiling_config")
            try {
              // This call runs before every early return below, so it happens even when app start
              // profiling is disabled.
              io.sentry.util.b.a(file)
              if (!options.isEnableAppStartProfiling()) {
                return
              }
              if (!options.isTracingEnabled()) {
                options.getLogger().d(y1.INFO, "Tracing is disabled and app start profiling will not start.")
                return
              }
              // createNewFile returns false when the file already exists, so an existing config is
              // kept and nothing new is written.
              if (!file.createNewFile()) {
                return
              }
              // All arguments here are constants, so the only input that varies from run to run is
              // options, which flows through X1 into T0.
              val transactionContext = Z1(
                "app.launch",
                io.sentry.protocol.A.CUSTOM,
                "profile",
                null
              )
              val samplingContext = J0(transactionContext)
              val decision: Y1 = X1(options).a(samplingContext)
              val config = T0(options, decision)
              // The nested use blocks close the writer before the stream, flushing buffered text
              // even if serialization throws.
              FileOutputStream(file).use { fileOutputStream ->
                BufferedWriter(
                  OutputStreamWriter(
                    fileOutputStream,
                    S0.d_3
                  )
                ).use { writer -> options.getSerializer().f(config, writer) }
              }
            } catch (t: Throwable) {
              // Any Throwable from the steps above is logged at ERROR and swallowed, so run()
              // never throws from this branch. A file that was created before a failed write stays
              // on disk, and the createNewFile check then stops later runs from rewriting it.
              options.getLogger().b(y1.ERROR,"Unable to create app start profiling config file. ", t)
            }
          }
        }

      }


    }

  }
