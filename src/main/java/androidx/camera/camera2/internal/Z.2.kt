/*
 * Adapts one target object to several callback interfaces. The kind field chooses a branch only in
 * onSuccess, apply and d, the methods that serve more than one use. Every other override ignores
 * kind and casts target straight to the type it needs, while b does nothing. A target whose type
 * does not match the interface being called, or the kind in a branching method, fails with
 * ClassCastException.
 */
package androidx.camera.camera2.internal

import android.content.Context

import androidx.appcompat.widget.SearchView

import com.cashfree.pg.core.api.network.request.INetworkDetails
import com.cashfree.pg.core.hidden.payment.handler.GooglePlayIntegrityHandler
import com.cashfree.pg.network.INetworkChecks
import com.bralanor.coregame.common.upgrade.InAppUpdateLudo
import com.google.android.play.core.integrity.IntegrityTokenResponse
import com.mrousavy.camera.CameraView
import com.swmansion.rnscreens.CustomSearchView

import `in`.juspay.hypersdk.core.SdkTracker
import `in`.juspay.hypersdk.core.SmsConsentHandler

import io.sentry.y1

// Implements several callback interfaces; [kind] selects the behaviour where one interface is shared.
class Z(@JvmField val target: Any?, @JvmField val kind: Int) :
    androidx.concurrent.futures.c.c_2<Any?>,
    androidx.arch.core.util.a<Any?, Any?>,
    INetworkChecks,
    com.google.android.gms.tasks.e<Any?>,
    com.google.android.gms.tasks.d,
    com.google.android.datatransport.runtime.synchronization.a.a_2<Any?>,
    androidx.camera.core.I.a,
    SearchView.l,
    io.sentry.util.c.a<Any?> {
    override fun onSuccess(obj: Any?) {
        // Kind 5 handles a Play Integrity token response, and any other kind treats the result as
        // Void for the SMS consent path.
        when (this.kind) {
            5 -> {
                GooglePlayIntegrityHandler.a(target as GooglePlayIntegrityHandler.IntegrityCallback, obj as IntegrityTokenResponse)
            }
            else -> {
                SmsConsentHandler.b(target as SdkTracker, obj as Void?)
            }
        }
    }

    override fun onFailure(exception: Exception) {
        InAppUpdateLudo.b(target as InAppUpdateLudo, exception)
    }

    override fun isNetworkConnected(): Boolean {
        return (target as INetworkDetails).isNetworkConnected()
    }

    override fun apply(obj: Any?): Any? {
        // Kind 2 writes e and f_3 on the single shared object at androidx.camera.lifecycle.e.g and
        // returns it, so every call with kind 2 overwrites the same instance; any other kind
        // treats target as a String, passes it to F on the given object and returns null.
        return when (this.kind) {
            2 -> {
                val context = target as Context
                val cameraX = obj as androidx.camera.core.x
                val companion = androidx.camera.lifecycle.e.g
                companion.e = cameraX
                companion.f_3 = androidx.camera.core.impl.utils.e.a(context)
                companion
            }
            else -> {
                val str = target as String
                (obj as androidx.sqlite.db.e).F(str)
                null
            }
        }
    }

    override fun execute(): Any? {
        return (target as com.google.android.datatransport.runtime.scheduling.persistence.c).e()
    }

    /**
     * Returns the close listener's answer, or false when y0 is null, for example when no listener
     * is set.
     */
    override fun a(): Boolean {
        val customSearchView = target as CustomSearchView
        val closeListener = customSearchView.y0
        val handled = closeListener?.a() ?: false
        val searchCallback = customSearchView.A0
        // The c flag is cleared after b.d() runs, so the reset fires once and does not fire again
        // until something sets c back to true.
        if (searchCallback.c) {
            searchCallback.b.d()
            searchCallback.c = false
        }
        return handled
    }

    override fun d(completer: androidx.concurrent.futures.c.a<Any?>): Any? {
        // Kind 0 stores the completer on the P.e target, and any other kind stores it in
        // processor.i under the processor's b lock, so code that reads i under the same lock sees
        // it; each path returns its own fixed tag string.
        when (this.kind) {
            0 -> {
                (target as P.e).a = completer
                return "waitFor3AResult"
            }
            else -> {
                val processor = target as androidx.camera.core.internal.l
                synchronized(processor.b) {
                    processor.i = completer
                }
                return "YuvToJpegProcessor-close"
            }
        }
    }

    override fun b() {}

    override fun c(image: androidx.camera.core.z0) {
        CameraView.a(target as CameraView, image)
    }

    override fun accept(obj: Any?) {
        val absoluteErrorHint = target as io.sentry.transport.b.b_2
        val hint = obj as io.sentry.hints.f
        // The hint decides from the nested a value whether flushing may happen now; only a true
        // answer calls b, and both outcomes are logged at DEBUG level.
        val flushable = hint.f(absoluteErrorHint.a.a.a)
        val transport = absoluteErrorHint.`this$0`
        if (flushable) {
            hint.b()
            transport.c_3.getLogger().d(y1.DEBUG, "Disk flush envelope fired")
        } else {
            transport.c_3.getLogger().d(y1.DEBUG, "Not firing envelope flush as there's an ongoing transaction")
        }
    }
}
