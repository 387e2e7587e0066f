/*
 * Runs one deferred action that needs two inputs: a receiver and a value, chosen by an integer.
 * run() casts both to the types the selected branch expects and usually hands the value to the
 * receiver. The value is declared nullable, but every branch casts it to a non-null type, so a
 * null value throws in all of them. Several branches change shared holders under locks or flags,
 * so the order of steps inside a branch matters. Selectors above 15, and negative ones, go to the
 * final branch.
 */
package androidx.camera.camera2.internal

import android.content.Context
import android.hardware.camera2.CameraCaptureSession

import androidx.fragment.app.FragmentActivity

import com.cashfree.pg.analytics.database.CFDatabaseService
import com.cashfree.pg.analytics.database.PaymentEvent
import com.cashfree.pg.core.api.channel.CFCallbackEventBus
import com.cashfree.pg.core.api.utils.CFUPIUtil
import com.cashfree.pg.core.hidden.payment.handler.CFCardPaymentHandler
import com.cashfree.pg.core.hidden.payment.model.response.PaymentResponse

import `in`.juspay.hypersdk.core.JuspayServices

import io.sentry.android.core.AppLifecycleIntegration

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicMarkableReference

import kotlin.jvm.internal.Ref

/**
 * Runs one of several posted actions on [target] and [value], selected by [index].
 */
class CameraPairDispatchRunnable(val target: Any, val value: Any?, val index: Int) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                val camera = target as u
                val callback = value as androidx.camera.core.impl.i
                val callbacks: u.a_2 = camera.x
                // The callback is removed from both collections a and b of the x holder, so it is
                // dropped whichever of them held it.
                callbacks.a.remove(callback)
                callbacks.b.remove(callback)
            }
            1 -> {
                val owner = target as T0
                val request = value as Q0
                owner.f_3.q(request)
            }
            2 -> {
                val stateCallback = target as androidx.camera.camera2.internal.compat.j.c
                val session = value as CameraCaptureSession
                stateCallback.a.onActive(session)
            }
            3 -> {
                (target as androidx.camera.camera2.interop.d).b(value as androidx.concurrent.futures.b_2.a_2)
            }
            4 -> {
                val observable = target as androidx.camera.core.impl.d0
                val observer = value as androidx.camera.core.impl.d0.a_2
                observable.a.m(observer)
            }
            5 -> {
                val encoder = target as androidx.camera.video.internal.encoder.p
                val completer = value as androidx.concurrent.futures.b_2.a_2
                encoder.i.remove(completer)
            }
            6 -> {
                val shouldEventSyncHappen = target as Ref.BooleanRef
                val executor: ExecutorService = value as ScheduledExecutorService
                lorrelio.c.b
                jmjou.a_2.d("EventIng", "stopping event sync")
                // The flag is a Ref.BooleanRef, the box Kotlin uses for captured vars, so any code
                // sharing this box sees false. The flag is cleared before the executor is shut
                // down.
                shouldEventSyncHappen.element = false
                executor.shutdown()
            }
            7 -> {
                CFDatabaseService.c(target as CFDatabaseService, value as PaymentEvent)
            }
            8 -> {
                CFCallbackEventBus.e(target as CFCallbackEventBus, value as CFCallbackEventBus.CFPaymentCallbackEvent)
            }
            9 -> {
                CFUPIUtil.a(target as Context, value as CFUPIUtil.UPIAppsCallback)
            }
            10 -> {
                CFCardPaymentHandler.a(target as CFCardPaymentHandler, value as PaymentResponse)
            }
            11 -> {
                val controller = target as com.google.firebase.crashlytics.internal.common.z
                @Suppress("UNCHECKED_CAST")
                val keys = value as Map<String, String>
                val metadata: com.google.firebase.crashlytics.internal.metadata.l.a_2 = controller.h.d_3.d
                // The map is merged through e(keys) on the current reference. The same reference
                // is then set again with its mark set to true. Both steps happen under metadata's
                // lock, so readers never see the new keys without the mark. b() runs after the
                // lock is released.
                synchronized(metadata) {
                    metadata.a.reference.e(keys)
                    val reference: AtomicMarkableReference<com.google.firebase.crashlytics.internal.metadata.d> = metadata.a
                    reference.set(reference.reference, true)
                }
                metadata.b()
            }
            12 -> {
                val sender = target as com.google.firebase.crashlytics.internal.send.c
                val latch = value as CountDownLatch
                // Only Exception subclasses are caught here, and the call's result is discarded.
                try {
                    com.google.android.datatransport.runtime.k.a(sender.h)
                } catch (e: Exception) {
                    // Failures are ignored; the latch is released either way.
                }
                latch.countDown()
            }
            13 -> {
                val picker = target as com.imagepicker.c
                val uris = value as List<*>
                try {
                    // Callback c gets either the result built from the uris with d and b, or, if
                    // that throws a RuntimeException, an error built with the code others and the
                    // exception message, which may be null. c is cleared in every case, even when
                    // the callback itself throws.
                    picker.c.invoke(com.imagepicker.h.l(uris, picker.d, picker.b))
                } catch (e: RuntimeException) {
                    picker.c.invoke(com.imagepicker.h.d("others", e.message))
                } finally {
                    picker.c = null
                }
            }
            14 -> {
                JuspayServices.f(target as JuspayServices, value as FragmentActivity)
            }
            15 -> {
                (target as AppLifecycleIntegration).a(value as io.sentry.E)
            }
            else -> {
                (target as io.sentry.cache.g).n(value as Collection<*>, "breadcrumbs.json")
            }
        }
    }
}
