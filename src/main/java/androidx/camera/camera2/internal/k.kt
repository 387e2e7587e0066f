/*
 * Runs one action chosen by the selector a, using two untyped slots, b_3 and c, cast to the pair
 * of types that selector expects. Most branches call a single method with c as the argument, or
 * remove c from a collection held by b_3. Two branches pass decoder counters to a listener, and
 * one sets a window's system bar appearance from a style string. The default branch writes a map
 * through a Sentry cache under the name extras.json. A selector paired with the wrong types throws
 * ClassCastException at run time.
 */
package androidx.camera.camera2.internal

import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraCaptureSession

import com.appsflyer.internal.AFj1rSDK
import com.cashfree.pg.core.api.channel.CFCallbackApiEventBus

import `in`.juspay.hypersdk.core.JBridge
import `in`.juspay.hypersdk.core.Renderer
import `in`.juspay.hypersdk.safe.JuspayWebView

class k(@JvmField val b_3:Any?, @JvmField val c:Any?, @JvmField val a:Int): Runnable {

    override fun run() {
      when(this.a) {

        0 -> {
          val owner = b_3 as u
          val callback = c as androidx.camera.core.impl.i
          // The same callback is removed from both registry.a and registry.b, so neither
          // collection still holds it afterwards.
          val registry:u.a = owner.x
          registry.a.remove(callback)
          registry.b.remove(callback)
        }

        1 -> {
          val owner = b_3 as R0
          val session = c as O0
          owner.f_3.q(session)
        }

        2 -> {
          val wrapper = b_3 as androidx.camera.camera2.internal.compat.k.c
          val cameraCaptureSession = c as CameraCaptureSession
          // Relays the session-active event to the callback in wrapper.a, on whatever thread runs
          // this Runnable.
          wrapper.a.onActive(cameraCaptureSession)
        }

        3 -> {
          val interop = b_3 as androidx.camera.camera2.interop.d
          val completer = c as androidx.concurrent.futures.c.a
          interop.b(completer)
        }

        4 -> {
          val f0Var = b_3 as androidx.camera.core.impl.f0
          val observer = c as androidx.camera.core.impl.f0.a
          f0Var.a_4.m(observer)
        }

        5 -> {
          val encoder = b_3 as androidx.camera.video.internal.encoder.p
          val completer = c as androidx.concurrent.futures.c.a
          // Only this completer is taken out of encoder.i; other entries stay.
          encoder.i.remove(completer)
        }

        6 -> {
          val afj1rSDK = b_3 as AFj1rSDK
          val context = c as Context
          // Selectors 6, 7, 12 and 13 pass both slots to a static helper of the first slot's
          // class.
          AFj1rSDK.a(afj1rSDK, context)
        }

        7 -> {
          val cFCallbackApiEventBus = b_3 as CFCallbackApiEventBus
          val cFCallbackApiEvents = c as CFCallbackApiEventBus.CFCallbackApiEvents
          CFCallbackApiEventBus.b(cFCallbackApiEventBus, cFCallbackApiEvents)
        }

        8 -> {
          val dispatcher = b_3 as com.google.android.exoplayer2.audio.k.a
          val counters = c as com.google.android.exoplayer2.decoder.c

          synchronized(counters) {
          }
          // Selectors 8 and 10 both deliver a counters object to a listener held in the
          // dispatcher's b field.
          val listener = dispatcher.b
          com.google.android.exoplayer2.util.A.a
          listener.b(counters)
        }

        9 -> {
          val task = b_3 as com.google.android.exoplayer2.upstream.k.b
          val loader = c as com.google.android.exoplayer2.upstream.k
          com.google.android.exoplayer2.upstream.k.b.c
          com.google.android.exoplayer2.upstream.k.b.c(loader)
        }

        10 -> {
          val dispatcher = b_3 as com.google.android.exoplayer2.video.r.a
          val counters = c as com.google.android.exoplayer2.decoder.c
          com.google.android.exoplayer2.util.A.a
          dispatcher.b.J(counters)
        }

        11 -> {
          val activity = b_3 as Activity
          val style = c as String
          val window = activity.getWindow()
          val decorView = window.getDecorView()
          val controller = androidx.core.view.s0(activity.getWindow(), decorView)
          // Only the exact string dark passes true; light, an empty string, or Dark with a capital
          // letter all pass false.
          controller.a.c(style == "dark")
        }

        12 -> {
          val jBridge = b_3 as JBridge
          val value = c as String
          JBridge.A(jBridge, value)
        }

        13 -> {
          val renderer = b_3 as Renderer
          val values = c as Array<String>
          Renderer.a(renderer, values)
        }

        14 -> {
          val value = c as String
          val juspayWebView = b_3 as JuspayWebView
          // Unlike branches 12 and 13, this static helper takes the string first and the web view
          // second.
          JuspayWebView.a(value, juspayWebView)
        }

        else -> {
          // Selectors above 14 and negative values land here, so b_3 must then be the Sentry cache
          // and c a Map, whose contents are handed on under the fixed name extras.json.
          val cache = b_3 as io.sentry.cache.g
          val mapArray = c as Map<*, *>
          cache.n(mapArray, "extras.json")
        }

      }
    }

  }
