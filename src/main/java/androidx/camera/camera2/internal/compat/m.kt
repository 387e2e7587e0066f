/*
 * Runs one of two actions on four untyped slots, chosen by the selector a. Selector 0 forwards a
 * finished capture to the callback held in callbackWrapper.a. Any other value starts an
 * asynchronous PixelCopy of a window into a bitmap for a Sentry replay recorder.
 */
package androidx.camera.camera2.internal.compat

import android.graphics.Bitmap
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.os.Parcelable
import android.view.PixelCopy
import android.view.View
import android.view.Window

import io.sentry.y1

class m : Runnable {
  @JvmField val a:Int
  @JvmField val b:Any?
  @JvmField val c:Any?
  @JvmField val d:Parcelable?
  @JvmField val e:Any?

  constructor(b:Any?,c:Any?,d:Parcelable?,e:Any?,a:Int) {
    this.a = a
    this.b = b
    this.c = c
    this.d = d
    this.e = e
  }

    override fun run() {
      when(a){
        0 -> {
          val callbackWrapper = this.b as k.b
          // The slots must hold a session, a request and a total result in that order, or a cast
          // throws before the callback is reached.
          callbackWrapper.a.onCaptureCompleted(
            this.c as CameraCaptureSession,
            this.d as CaptureRequest,
            this.e as TotalCaptureResult
          )
        }

        else -> {
          val recorder = this.b as io.sentry.android.replay.s
          val window = this.c as Window
          val bitmap = this.d as Bitmap
          val view = this.e as View
          try {
            // The flag is cleared before the request is made, so it ends up false even when
            // PixelCopy.request throws.
            recorder.l.set(false)
            // PixelCopy.request returns at once and reports its result later to the listener, on
            // the handler recorder.c.a.
            PixelCopy.request(
              window,
              bitmap,
              io.sentry.android.replay.r(recorder,bitmap,view),
              recorder.c.a
            )
          } catch (throwable: Throwable) {
            recorder.b_3.getLogger().b(
              y1.WARNING,
              "Failed to capture replay recording",
              throwable
            )
            // When the request throws, no listener ever receives the bitmap, so it is recycled
            // here and must not be used afterwards.
            bitmap.recycle()
          }

        }
      }
    }
  }
