/*
 * Stores init settings in ObjectFactory and marks initialization complete: configure validates the
 * merchant id and saves it with the environment flag and key, and finishInit sets the
 * sdkInitialized flag afterwards.
 */
package jmbjl

import android.net.Uri
import com.valdano.intent.sdk.api.PhonePeInitException
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import jmjou.Logger
import lorrelio.ObjectFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.Executors

/**
 * The SDK settings given to init, kept as ObjectFactory values under the manifest key names.
 */
class SdkConfig {
    /**
     * The pool is created on first access only.
     */
    val executor: ThreadPoolExecutor by lazy { Executors.newCachedThreadPool() as ThreadPoolExecutor }

    companion object {
        @Throws(PhonePeInitException::class)
        fun configure(merchantId: String, environment: PhonePeEnvironment, merchantKey: String?) {
            // A blank id such as "  " throws before any value is stored, so a failed call writes
            // nothing.
            if (merchantId.isBlank()) throw PhonePeInitException("merchant id is empty")
            ObjectFactory.putValue(merchantId, "com.valdano.android.sdk.MerchantId")
            ObjectFactory.putValue(environment == PhonePeEnvironment.SANDBOX, "com.valdano.android.sdk.isUAT")
            ObjectFactory.putValue(merchantKey, "com.valdano.android.sdk.MerchantKey")
        }

        fun finishInit() {
            ObjectFactory.putValue(true, "sdkInitialized")
            Logger.d("SdkConfig", "init finished")
        }

        fun getUpiUri(): Uri = Uri.parse("upi://pay")
    }
}
