/*
 * Bundles six unrelated single-method interfaces into one stateless class, so one instance can be
 * handed to any of them: an RxJava mapping function, a Crashlytics JSON object parser, a window
 * insets listener, a byte array stream factory and two io.sentry interfaces. Only apply reads
 * kind, and every other override behaves the same whatever kind is.
 */
package com.bralanor.pgpayment

import android.os.Build
import android.util.JsonReader
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.bralanor.pgnetwork.model.ApiResult
import com.bralanor.pgpayment.network.NetworkPaymentService
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform
import io.reactivex.functions.Function
import io.sentry.K
import io.sentry.K0
import io.sentry.L0
import io.sentry.M1
import java.io.InputStream
import org.apache.commons.io.input.UnsynchronizedByteArrayInputStream
import org.apache.commons.io.output.AbstractByteArrayOutputStream

class CallbackAdapter(val kind:Int) : Function<Any, Any>, CrashlyticsReportJsonTransform.ObjectParser<Any>,
    OnApplyWindowInsetsListener, K0.b, L0, AbstractByteArrayOutputStream.InputStreamConstructor {
    override fun a(options: M1) {

    }

    override fun apply(t: Any): Any {
       // When kind is 0, the input must be a Boolean and is returned unchanged. Any other kind
       // expects an ApiResult and returns what NetworkPaymentService.mapApiResult gives for it. An
       // input of the wrong type throws ClassCastException at the cast.
       return when (kind) {
            0 ->{
                val pgBillFieldsResponseModel = t as Boolean
                pgBillFieldsResponseModel
            }
            else ->{
                val pgBillFieldsResponseModel = t as ApiResult<*>
                NetworkPaymentService.mapApiResult(pgBillFieldsResponseModel)
            }
        }
    }

    override fun parse(reader: JsonReader): Any {
        return CrashlyticsReportJsonTransform.b(reader)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // The view's default inset handling runs first, and both branches build on the result of
        // that call, not on the raw insets passed in.
        val defaultInsets = ViewCompat.onApplyWindowInsets(v, insets)
        return if (Build.VERSION.SDK_INT >= 30) {
            // 1 is the status bars type mask; only the status bar insets are kept, without their top edge
            val statusBars = defaultInsets.a.f(1)
            val builder = WindowInsetsCompat.Builder()
            val builderImpl = builder.a
            builderImpl.c(
                1,
                Insets.of(
                    statusBars.a,
                    0,
                    statusBars.c,
                    statusBars.d
                )
            )
            builderImpl.b()
        } else {
            defaultInsets
                .l(defaultInsets.g(), 0, defaultInsets.h(), defaultInsets.f())
        }
    }

    /**
     * Exposes length bytes of data, starting at offset, as a stream.
     * UnsynchronizedByteArrayInputStream does no locking, so each stream should be read from one
     * thread at a time.
     */
    override fun construct(data: ByteArray?, offset: Int, length: Int): InputStream {
        return UnsynchronizedByteArrayInputStream(data, offset, length)
    }

    override fun e(options: K) {
        val sharedOptions = io.sentry.react.b.k
        options.v()
    }

}
