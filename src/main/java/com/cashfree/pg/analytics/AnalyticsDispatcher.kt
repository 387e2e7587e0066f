/*
 * Packs several unrelated callback roles into one object: apply() either raises a lock-timeout
 * exception or turns its input into bytes, while the other overrides forward to fixed helpers or
 * return fixed values. kind is read only in apply(), so every other callback behaves the same for
 * each instance.
 */
package com.cashfree.pg.analytics

import android.net.Uri

import com.cashfree.pg.analytics.base.IAction
import com.bralanor.pgpayment.sdk.juspay.JuspayPaymentController
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.scheduling.persistence.q
import com.google.android.datatransport.runtime.synchronization.SynchronizationException
import com.google.android.exoplayer2.analytics.Q
import com.google.android.exoplayer2.extractor.Extractor
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.extractor.flv.FlvExtractor
import com.google.android.exoplayer2.util.j
import com.google.firebase.messaging.w

import io.reactivex.t
import io.sentry.K
import io.sentry.M0
import io.sentry.protocol.r

import java.io.ByteArrayOutputStream
import java.io.IOException

// kind selects which behaviour apply() runs.
class AnalyticsDispatcher(val kind: Int) : IAction<Boolean>, t<Any?>, q.a_2<Any?, Any?>, j.b_2<Q, Q.b_2>,
    ExtractorsFactory, Transformer<Any?, Any?>, M0 {
    /**
     * Kind 2 requires input to be a Throwable, or the cast fails with ClassCastException; every
     * other kind takes the serialization branch.
     */
    override fun apply(input: Any?): Any? {
        return when (kind) {
            2 -> {
                throw SynchronizationException("Timed out while trying to acquire the lock.", input as Throwable)
            }

            else -> {
                // A fresh stream per call, so results never mix between calls.
                val stream = ByteArrayOutputStream()
                try {
                    w.a.b(input, stream)
                } catch (e: IOException) {
                    // Ignored; the bytes written so far are returned.
                }
                stream.toByteArray()
            }
        }
    }

    /**
     * Forwards the boolean unchanged to the static analytics helper.
     */
    override fun onAction(result: Boolean) {
        AnalyticsUtil.`_lambda$sendPaymentEventsToBackend$0`(result)
    }

    override fun d(listener: Q, flags: Q.b_2) {
        // Intentionally left empty.
    }

    /**
     * Always passes the same constant r.b, whatever the target.
     */
    override fun f(target: K) {
        target.c(r.b)
    }

    /**
     * Delegates subscription entirely to the payment controller.
     */
    override fun e(emitter: io.reactivex.internal.operators.single.a_2.a_3<Any?>) {
        JuspayPaymentController.onSubscribe(emitter)
    }

    /**
     * Returns a new one-element array holding a new FLV extractor on each call.
     */
    override fun createExtractors(): Array<Extractor> {
        return arrayOf<Extractor>(FlvExtractor())
    }

    /**
     * Ignores the URI and headers, so every source gets the same FLV-only extractor list.
     */
    override fun createExtractors(uri: Uri, responseHeaders: Map<String, List<String>>): Array<Extractor> {
        return createExtractors()
    }
}
