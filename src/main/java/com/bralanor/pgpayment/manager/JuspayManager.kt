/*
 * Owns the single HyperServices instance for the payment flow. initJuspay creates it from the
 * application context and initiates it with a payload built from PaymentConfig, with
 * JuspayEventCallback receiving the SDK's events. Right after initiation, a task posted to the
 * main thread swaps the SDK's internal WebView client by reflection. Results come back through
 * handleResponse, which for PROCESS data first asks the Juspay screen to close and then publishes
 * the result on RxBusJuspay. terminateJuspayIfNeeded ends the session.
 */
package com.bralanor.pgpayment.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bralanor.pgpayment.comm.internal.RxBusData
import com.bralanor.pgpayment.comm.internal.RxBusJuspay
import com.bralanor.pgpayment.sdk.PaymentConfig

import `in`.juspay.hypersdk.core.JuspayServices
import `in`.juspay.hypersdk.mystique.DUIWebViewClient
import `in`.juspay.services.HyperServices

import java.lang.reflect.InvocationTargetException
import java.util.UUID

import org.json.JSONObject

object JuspayManager {

    /**
     * Null until initJuspay runs, so calls made through ?. before then do nothing.
     */
    var hyperServices: HyperServices? = null

    // Reporting the renderer crash as handled keeps the app alive when the WebView renderer dies.
    class RenderGoneWebViewClient : DUIWebViewClient() {
        override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
            return true
        }
    }

    private fun initiateHyperSdk(payload: JSONObject) {
        hyperServices?.initiate(payload, JuspayEventCallback())
        setWebviewClientViaReflection()
    }

    // Swaps the SDK's internal WebView client, which is not exposed publicly.
    private fun setWebviewClientViaReflection() {
        // Posted rather than run inline, so it executes on the main thread after initiate has
        // returned; any reflection failure is rethrown as RuntimeException on that thread.
        Handler(Looper.getMainLooper()).post {
            try {
                val field = HyperServices::class.java.getDeclaredField("juspayServices")
                field.isAccessible = true
                val services = (field.get(hyperServices) as JuspayServices)
                val dynamicUI = services.dynamicUI

                val setMethod = dynamicUI.javaClass.getDeclaredMethod(
                    "setWebViewClient", WebViewClient::class.java
                )
                setMethod.isAccessible = true
                setMethod.invoke(dynamicUI, RenderGoneWebViewClient())
            } catch (e: NoSuchFieldException) {
                throw RuntimeException(e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException(e)
            } catch (e: NoSuchMethodException) {
                throw RuntimeException(e)
            } catch (e: InvocationTargetException) {
                throw RuntimeException(e)
            }
        }
    }

    /**
     * Each call replaces hyperServices with a new instance, and terminateJuspayIfNeeded only
     * reaches the latest one.
     */
    fun initJuspay(applicationContext: Context, paymentConfig: PaymentConfig) {
        hyperServices = HyperServices(applicationContext)
        initiateHyperSdk(getInitiatePayload(applicationContext, paymentConfig))
    }

    internal fun closeJuspayActivityIfNeeded() {
        RxBusJuspay.getInstance()
            .publishRequest(
                RxBusData(
                    EXIT,
                    JSONObject()
                )
            )
    }

    internal fun getInitiatePayload(
        applicationContext: Context,
        paymentConfig: PaymentConfig
    ): JSONObject {
        // Builds {requestId, service, payload: {action, customerId, package_name, merchantId,
        // clientId, environment}}, with a fresh random requestId on every call. When juspayConfig
        // is null, org.json drops the three keys that would hold null.
        val innerPayload = JSONObject()

        val outerPayload = JSONObject()

        try {
            outerPayload.put("requestId", UUID.randomUUID().toString())
            outerPayload.put("service", "in.juspay.hyperapi")
            innerPayload.put("action", "initiate")
            innerPayload.put("customerId", paymentConfig.userId)
            innerPayload.put("package_name", applicationContext.packageName)
            innerPayload.put("merchantId", paymentConfig.juspayConfig?.merchantId)
            innerPayload.put("clientId", paymentConfig.juspayConfig?.clientId)
            innerPayload.put("environment", paymentConfig.juspayConfig?.environment)
            outerPayload.put("payload", innerPayload)

            return outerPayload
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return outerPayload
    }

    fun terminateJuspayIfNeeded() {
        hyperServices?.terminate()
    }

    internal fun handleResponse(data: RxBusData?) {
        // The EXIT request is published before the result, so the Juspay screen is asked to close
        // first; non-PROCESS data and null data are published without it.
        if (data?.eventId == PROCESS) { // response received so closing juspay
            closeJuspayActivityIfNeeded()
        }
        RxBusJuspay.getInstance().publishResult(data)
    }

    const val SERVICE = "service"
    const val MERCHANT_ID = "merchant_id"
    const val CLIENT_ID = "client_id"
    const val PAYLOAD = "payload"
    const val PACKAGE_NAME = "package_name"
    const val ENV = "environment"
    const val ACTION_CARD = "cardTxn"
    const val ACTION_NB = "nbTxn"
    const val ACTION_JP_SAFE = "startJuspaySafe"

    //event types/names
    const val INITIATE = 1
    /**
     * PROCESS tags completed-transaction results from JuspayEventCallback; EXIT tags the close
     * request sent by closeJuspayActivityIfNeeded.
     */
    const val PROCESS = 2
    const val EXIT = 3
    const val USER_CANCELLED = 4
}
