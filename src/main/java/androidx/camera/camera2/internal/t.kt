/*
 * Runs one action on the untyped target b, chosen by the selector a, after casting the target to
 * the type that selector expects. Most branches make one call on the target or pass it to a static
 * helper. Selector 2 hands the ImageProxy held in the analyzer's w field to f, under a lock. Any
 * selector not matched, including 5, falls to the default branch, which reports fullDisplay from a
 * Sentry draw reporter view.
 */
package androidx.camera.camera2.internal

import androidx.camera.core.ImageProxy

import com.cashfree.pg.core.hidden.CFPaymentService
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController
import com.reactnativepagerview.NestedScrollableHost
import com.swmansion.rnscreens.ScreenStack

import io.sentry.react.RNSentryOnDrawReporterManager

class t(@JvmField val b:Any?, @JvmField val a:Int): Runnable {

    override fun run() {

      when(this.a) {

        0 -> (b as androidx.camera.core.impl.i).a()

        1 -> {
          val owner = b as R0
          owner.q(owner)
        }

        2 -> {
          val analyzer = b as androidx.camera.core.N
          // Under the lock on v, x is cleared, and the image in w is taken and w reset to null
          // before f runs. As a result the same image is passed to f at most once, even if two
          // runs race.
          synchronized(analyzer.v) {
            analyzer.x = null
            val imageProxy: ImageProxy? = analyzer.w
            if (imageProxy != null) {
              analyzer.w = null
              analyzer.f(imageProxy)
            }
          }
        }

        3 -> {
          (b as androidx.camera.core.D0).e.cancel(true)
        }

        4 -> {
          val encoder = b as androidx.camera.video.internal.encoder.h
          encoder.f()
        }

        6 -> CFPaymentService.c(b as CFPaymentService)

        // Here the target is itself a String, passed as the event name.
        7 -> NAEUtilityController.postEventWithoutValue(b as String)

        8 -> {
          val wrapper = b as com.google.android.exoplayer2.source.hls.n
          com.google.android.exoplayer2.source.hls.n.l0
          wrapper.D()
        }

        9 -> (b as com.google.android.exoplayer2.ui.x).j(2)

        10 -> (b as NestedScrollableHost).setDidSetInitialIndex(true)

        11 -> {
          val screen = b as com.swmansion.rnscreens.i?
          ScreenStack.s_2
          // Both calls are null-safe, so a null screen, or a null result from e(), ends the branch
          // without effect.
          screen?.e()?.bringToFront()
        }

        else -> {
          val reactSentryOnDrawReporterView = b as RNSentryOnDrawReporterManager.RNSentryOnDrawReporterView
          RNSentryOnDrawReporterManager.RNSentryOnDrawReporterView.f
          reactSentryOnDrawReporterView.a("fullDisplay")
        }

      }

    }

  }
