/*
 * Maps a gateway name to a new payment controller. Each controller holds the activity only through
 * a WeakReference, so it does not keep a finished activity alive.
 */
package com.bralanor.pgpayment.factory

import android.app.Activity
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.PaymentController
import com.bralanor.pgpayment.sdk.cashfree.UPICashFreeControllerNew
import com.bralanor.pgpayment.sdk.juspay.JuspayPaymentController
import com.bralanor.pgpayment.sdk.phonepe.UpiPhonePeController
import com.bralanor.pgpayment.sdk.razorpay.UpiRazorpayController
import com.bralanor.pgpayment.sdk.wallet.PaytmWalletController
import java.lang.ref.WeakReference

/**
 * Builds the controller for a gateway name, as PGPaymentManager keys them.
 */
object PaymentControllerFactory {

    fun getController(name: String, paymentConfig: PaymentConfig, activity: Activity): PaymentController {
        // Names must match exactly, including case, so "phonepe" or "Cashfree" throws
        // IllegalArgumentException. "Gocashfree" selects the Cashfree controller, and each call
        // builds a fresh controller.
        return when (name) {
            "Juspay" -> JuspayPaymentController(WeakReference(activity), paymentConfig)
            "Phonepe" -> UpiPhonePeController(WeakReference(activity), paymentConfig)
            "Gocashfree" -> UPICashFreeControllerNew(WeakReference(activity), paymentConfig)
            "Razorpay" -> UpiRazorpayController(WeakReference(activity), paymentConfig)
            "PAYTMWALLETAD" -> PaytmWalletController(WeakReference(activity), paymentConfig)
            else -> throw IllegalArgumentException("No payment controller for gateway $name")
        }
    }
}
