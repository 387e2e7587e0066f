/*
 * Runs one action on the untyped target b, chosen by the selector a, after casting the target to
 * the type that selector expects. Most branches make one call on the target or pass it to a static
 * helper of its class. Selector 9 releases the surface and surface texture held by a
 * SphericalGLSurfaceView, after first checking whether the view's player is drawing to that
 * surface. Selectors outside 0 to 12 fall to the last branch and need a SmsConsentHandler target.
 */
package androidx.camera.camera2.internal

import android.graphics.SurfaceTexture
import android.view.Surface

import com.cashfree.pg.core.hidden.payment.handler.GooglePlayIntegrityHandler
import com.bralanor.pgwebview.ui.OverlayMinMaxFragment
import com.google.android.exoplayer2.ui.spherical.SphericalGLSurfaceView

import `in`.juspay.hypersdk.core.DuiInterface
import `in`.juspay.hypersdk.core.JBridge
import `in`.juspay.hypersdk.core.SmsConsentHandler

import java.util.Collections

class q(@JvmField val b:Any?, @JvmField val a:Int): Runnable {

    override fun run() {

      when(this.a) {

        0 -> (b as u).u()

        1 -> {
          val future = b as com.google.common.util.concurrent.f
          androidx.camera.core.Y.H
          future.cancel(true)
        }

        2 -> (b as androidx.camera.video.internal.encoder.h).c()

        3 -> {
          b as androidx.room.s
          Collections.emptyList<Any>()
          throw NullPointerException()
        }

        4 -> GooglePlayIntegrityHandler.c(b as GooglePlayIntegrityHandler)

        5 -> OverlayMinMaxFragment.forwardReload(b as OverlayMinMaxFragment)

        6 -> {
          val scheduler = b as com.google.android.datatransport.runtime.scheduling.jobscheduling.l
          // The wrapper is built around the same scheduler with selector 6 and then handed to
          // scheduler.d.d, so the scheduler acts both as owner and as payload.
          val task = androidx.camera.camera2.internal.compat.workaround.q(scheduler, 6)
          scheduler.d.d(task)
        }

        7 -> {
          val period = b as com.google.android.exoplayer2.source.w
          // When Z is true the callback is skipped entirely, so nothing is reported for this
          // period.
          if (!period.Z) {
            val callback = period.q
            callback.d(period)
          }
        }

        8 -> (b as com.google.android.exoplayer2.ui.x).n.start()

        9 -> {
          val sphericalGLSurfaceView = b as SphericalGLSurfaceView
          val surface: Surface? = sphericalGLSurfaceView.h
          // The branch does nothing unless the view still has a surface, so a second run after the
          // fields are cleared below has no effect.
          if (surface != null) {
            val videoComponent = sphericalGLSurfaceView.i
            if (videoComponent != null) {
              val player = videoComponent as com.google.android.exoplayer2.i0
              player.W()
              // The player is changed only when its t field is this exact surface object, compared
              // by reference, so a player drawing to a different surface is left alone.
              if (surface === player.t) {
                player.W()
                player.O()
                player.R(null, false)
                player.N(0, 0)
              }
            }
            // The texture is released before the surface, and both fields are then set to null so
            // no released object stays reachable from the view.
            val surfaceTexture: SurfaceTexture? = sphericalGLSurfaceView.g
            val currentSurface: Surface? = sphericalGLSurfaceView.h
            if (surfaceTexture != null) {
              surfaceTexture.release()
            }
            if (currentSurface != null) {
              currentSurface.release()
            }
            sphericalGLSurfaceView.g = null
            sphericalGLSurfaceView.h = null
          }
        }

        10 -> (b as com.swmansion.gesturehandler.core.f).a(false)

        11 -> DuiInterface.f(b as DuiInterface)

        12 -> JBridge.x(b as JBridge)

        else -> SmsConsentHandler.a(b as SmsConsentHandler)

      }

    }

  }
