/*
 * Adapter for several callback interfaces at once. Only apply depends on a; the insets, reader and
 * extractor methods behave the same for every instance. a picks a constant true, a call on the
 * database object, a payment transform, or the payment lambda, the last for any a other than 0..2.
 */
package androidx.camera.camera2.internal

import android.net.Uri
import android.os.Build
import android.util.JsonReader
import android.view.View
import com.bralanor.pgnetwork.model.ApiResult
import com.bralanor.pgpayment.PGPaymentManager
import com.bralanor.pgpayment.network.PaymentApiImpl

/** Adapter for several callback interfaces; the mapping done by [apply] is selected by [a]. */
class O(@JvmField val a: Int) : androidx.arch.core.util.a_2<Any?, Any?>, io.reactivex.functions.d<Any?, Any?>,
        com.google.android.exoplayer2.extractor.k,
        com.google.firebase.crashlytics.internal.model.serialization.a_2.a_3<Any?>,
        androidx.core.view.z {

    override fun a(v: View, insets: androidx.core.view.i0): androidx.core.view.i0 {
        val defaultInsets = androidx.core.view.J.t(v, insets)
        val result: androidx.core.view.i0
        // From API 30, the type-1 insets are rebuilt with 0 as their second value and set on a new
        // builder. Older versions get the same zero through l with g(), 0, h() and f().
        if (Build.VERSION.SDK_INT >= 30) {
            // Keep the status bar insets without their top part.
            val statusBarInsets = defaultInsets.a.f(1)
            val builder = androidx.core.view.i0.b_2()
            val adjustedInsets = androidx.core.graphics.c.b(statusBarInsets.a, 0, statusBarInsets.c_3, statusBarInsets.d)
            val builderImpl = builder.a
            builderImpl.c(1, adjustedInsets)
            result = builderImpl.b()
        } else {
            result = defaultInsets.l(defaultInsets.g(), 0, defaultInsets.h(), defaultInsets.f())
        }
        return result
    }

    override fun apply(o: Any?): Any? {
        return when (a) {
            // This branch ignores its input.
            0 -> true
            1 -> (o as androidx.sqlite.db.e).C()
            2 -> PGPaymentManager.transform(o as String?)
            else -> PaymentApiImpl.`processPaymentJuspaySdk$lambda_8`(o as ApiResult?)
        }
    }

    override fun b(reader: JsonReader): Any? {
        return com.google.firebase.crashlytics.internal.model.serialization.a_2.h(reader)
    }

    override fun c(uri: Uri, responseHeaders: Map<String, List<String>>): Array<com.google.android.exoplayer2.extractor.h> {
        // The uri and response headers are ignored. d builds a new array with a single mp3.d
        // extractor on every call.
        return d()
    }

    override fun d(): Array<com.google.android.exoplayer2.extractor.h> {
        return arrayOf<com.google.android.exoplayer2.extractor.h>(com.google.android.exoplayer2.extractor.mp3.d())
    }
}
