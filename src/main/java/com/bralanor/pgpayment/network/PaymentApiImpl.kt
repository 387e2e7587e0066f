/*
 * Sends the payment-gateway calls as JSON POSTs through one NetworkManager and returns each reply
 * as an RxJava Observable. Every method first builds its headers with getAllCommonHeaders from the
 * configured header map. It then calls apiCall with one of two paths: initPayment, which sends the
 * caller's body string as given, or processPayment, which sends a request object serialised with
 * Gson. A success result is parsed into the method's reply type, and an error or any other result
 * is thrown so the Observable ends in onError. The stored userAgent is shared state: init methods
 * replace it before building headers, and process methods reuse whatever was stored last.
 */
package com.bralanor.pgpayment.network

import android.content.Context

import com.bralanor.pgnetwork.NetworkManager
import com.bralanor.pgnetwork.model.ApiResult
import com.bralanor.pgnetwork.utils.ApiType
import com.bralanor.pgpayment.model.cashfree.CFInitpayResponse
import com.bralanor.pgpayment.model.cashfree.CFProcessPaymentRequest
import com.bralanor.pgpayment.model.juspay.JuspayInitPayResponse
import com.bralanor.pgpayment.model.juspay.JuspayProcessPaymentRequest
import com.bralanor.pgpayment.model.juspay.JuspaySdkProcessPaymentRequest
import com.bralanor.pgpayment.model.phonepe.PhonePeInitPayResponse
import com.bralanor.pgpayment.model.phonepe.PhonePeProcessPaymentRequest
import com.bralanor.pgpayment.model.razorpay.RPInitpayResponse
import com.bralanor.pgpayment.model.razorpay.RPProcessPaymentRequest
import com.google.gson.Gson
import com.google.gson.JsonObject

import io.reactivex.Observable

import java.util.HashMap

import kotlinx.coroutines.rx2.asObservable

/**
 * userAgent starts as the constructor value, or null, and only updateUserAgent changes it
 * afterwards; getAllCommonHeaders reads it on every request, so one instance's calls all share it.
 */
class PaymentApiImpl(
    private val context: Context,
    private val apiConfig: ApiConfig,
    private var userAgent: String? = null
) : PaymentNetworkInterface {
    /**
     * Built once per instance from the same baseUrl and headerMap that the methods reuse later;
     * each request still passes its own copied header map and a URL built from baseUrl to apiCall.
     */
    private val networkUtil = NetworkManager(
        context, apiConfig.baseUrl, apiConfig.headerMap, "retrofit"
    )

    /**
     * Writes into a copy of the map it is given and returns the copy, so the caller's map keeps
     * its own headers. Null initiation values are sent as empty headers rather than left out, so
     * both X-FT headers are always present.
     */
    fun getAllCommonHeaders(commonHeaders: HashMap<String, String>, initiationPoint: String?, initiationUuid: String?): HashMap<String, String> {
        // Example: a config map holding only A=1, point null and uuid U gives A=1,
        // Cache-Control=no-cache, X-FT-Initiation-Point empty, X-FT-Initiation-UUID=U, plus
        // User-Agent if one is stored.
        val headers = HashMap(commonHeaders)

        // These keys are written after the copy, so they replace any value the configured map held
        // under the same key.
        headers["Cache-Control"] = "no-cache"
        headers["X-FT-Initiation-Point"] = initiationPoint ?: ""
        headers["X-FT-Initiation-UUID"] = initiationUuid ?: ""
        // Added only when an agent is stored; otherwise the caller's map's own User-Agent, if
        // any, is sent.
        userAgent?.let {
            headers["User-Agent"] = it
        }

        return headers

    }

    /**
     * Uses flatMap with Observable.just where the other init methods use map; in both forms each
     * ApiResult from apiCall yields one parsed reply or an error.
     */
    override fun initPayCF(
        initiationPoint: String?,
        initiationUuid: String?,
        body: String?,
        userAgent: String?
    ): Observable<CFInitpayResponse> {
        // Must run before getAllCommonHeaders, which reads the stored agent; a null or empty
        // argument clears it, so only a User-Agent already in the configured map would then be
        // sent.
        updateUserAgent(userAgent)

        val updatedHeaders = getAllCommonHeaders(apiConfig.headerMap, initiationPoint, initiationUuid)

        // All four init methods post the caller's body to this same path and differ only in the
        // type the reply is parsed into; the path has no leading slash and is joined straight onto
        // baseUrl.
        return networkUtil.apiCall(
            ApiType.POST,
            apiConfig.baseUrl + "api/fl/addCashApi/v1/initPayment",
            "application/json",
            updatedHeaders,
            body
        ).asObservable().flatMap {

            // RxJava turns an exception thrown inside the operator into onError, so subscribers
            // get the ApiResult.Error message or the fixed text for any other result.
            when (it) {
                is ApiResult.Success -> {
                    // A new Gson is built for each reply; malformed JSON makes fromJson throw,
                    // which also ends the Observable in onError.
                    return@flatMap Observable.just(Gson().fromJson(it.response?.body, CFInitpayResponse::class.java))
                }
                is ApiResult.Error -> {
                    throw Throwable(it.message)
                }
                else -> {
                    throw Throwable("Something went wrong")
                }
            }
        }
    }

    /**
     * Same request as initPayCF but mapped with map, parsing the reply as RPInitpayResponse.
     */
    override fun initPayRP(
        initiationPoint: String?,
        initiationUuid: String?,
        body: String?,
        userAgent: String?
    ): Observable<RPInitpayResponse> {
        updateUserAgent(userAgent)

        val updatedHeaders = getAllCommonHeaders(apiConfig.headerMap, initiationPoint, initiationUuid)


        return networkUtil.apiCall(
            ApiType.POST,
            apiConfig.baseUrl + "api/fl/addCashApi/v1/initPayment",
            "application/json",
            updatedHeaders,
            body
        ).asObservable().map {

            when (it) {
                is ApiResult.Success -> {
                    return@map Gson().fromJson(it.response?.body, RPInitpayResponse::class.java)
                }
                is ApiResult.Error -> {
                    throw Throwable(it.message)
                }
                else -> {
                    throw Throwable("Something went wrong")
                }
            }
        }
    }

    /**
     * Same flow as initPayRP, parsing the reply as PhonePeInitPayResponse.
     */
    override fun initPayPhonePe(
        initiationPoint: String?,
        initiationUuid: String?,
        body: String?,
        userAgent: String?
    ): Observable<PhonePeInitPayResponse> {
        updateUserAgent(userAgent)

        val updatedHeaders = getAllCommonHeaders(apiConfig.headerMap, initiationPoint, initiationUuid)

        return networkUtil.apiCall(
            ApiType.POST,
            apiConfig.baseUrl + "api/fl/addCashApi/v1/initPayment",
            "application/json",
            updatedHeaders,
            body
        ).asObservable().map {

            when (it) {
                is ApiResult.Success -> {
                    return@map Gson().fromJson(it.response?.body, PhonePeInitPayResponse::class.java)
                }
                is ApiResult.Error -> {
                    throw Throwable(it.message)
                }
                else -> {
                    throw Throwable("Something went wrong")
                }
            }
        }
    }

    /**
     * Same flow as initPayRP, parsing the reply as JuspayInitPayResponse.
     */
    override fun initPayJuspayUPI(
        initiationPoint: String?,
        initiationUuid: String?,
        body: String?,
        userAgent: String?
    ): Observable<JuspayInitPayResponse> {
        updateUserAgent(userAgent)

        val updatedHeaders = getAllCommonHeaders(apiConfig.headerMap, initiationPoint, initiationUuid)


        return networkUtil.apiCall(
            ApiType.POST,
            apiConfig.baseUrl + "api/fl/addCashApi/v1/initPayment",
            "application/json",
            updatedHeaders,
            body
        ).asObservable().map {

            when (it) {
                is ApiResult.Success -> {
                    return@map Gson().fromJson(it.response?.body, JuspayInitPayResponse::class.java)
                }
                is ApiResult.Error -> {
                    throw Throwable(it.message)
                }
                else -> {
                    throw Throwable("Something went wrong")
                }
            }
        }
    }

    /**
     * Unlike the init methods this does not call updateUserAgent, so the User-Agent header is
     * whatever the constructor or the last init call stored.
     */
    override fun processPaymentCF(
        initiationPoint: String?,
        initiationUuid: String?,
        widgetSource: String?,
        request: CFProcessPaymentRequest?
    ): Observable<JsonObject> {

        val updatedHeaders = getAllCommonHeaders(apiConfig.headerMap, initiationPoint, initiationUuid)

        // Gson writes a null request as the JSON literal null, and that text is sent as the body.
        val reqString = Gson().toJson(request)
        // widgetSource is put into the query string by a string template with no encoding, so a
        // null value becomes the text null, giving widgetsource=null.
        return networkUtil.apiCall(
            ApiType.POST,
            apiConfig.baseUrl + "api/fl/addCashApi/v1/processPayment?widgetsource=${widgetSource}",
            "application/json",
            updatedHeaders,
            reqString
        ).asObservable().map {

            when (it) {
                is ApiResult.Success -> {
                    // The reply is kept as a generic JsonObject rather than a typed model, so the
                    // caller reads the gateway-specific fields itself.
                    return@map Gson().fromJson(it.response?.body, JsonObject::class.java)
                }
                is ApiResult.Error -> {
                    throw Throwable(it.message)
                }
                else -> {
                    throw Throwable("Something went wrong")
                }
            }
        }
    }

    /**
     * Same flow as processPaymentCF, with an RPProcessPaymentRequest serialised as the body.
     */
    override fun processPaymentRP(
        initiationPoint: String?,
        initiationUuid: String?,
        widgetSource: String?,
        request: RPProcessPaymentRequest?
    ): Observable<JsonObject> {

        val updatedHeaders = getAllCommonHeaders(apiConfig.headerMap, initiationPoint, initiationUuid)

        val reqString = Gson().toJson(request)
        return networkUtil.apiCall(
            ApiType.POST,
            apiConfig.baseUrl + "api/fl/addCashApi/v1/processPayment?widgetsource=${widgetSource}",
            "application/json",
            updatedHeaders,
            reqString
        ).asObservable().map {

            when (it) {
                is ApiResult.Success -> {
                    return@map Gson().fromJson(it.response?.body, JsonObject::class.java)
                }
                is ApiResult.Error -> {
                    throw Throwable(it.message)
                }
                else -> {
                    throw Throwable("Something went wrong")
                }
            }
        }
    }

    /**
     * Same flow as processPaymentCF, with a PhonePeProcessPaymentRequest serialised as the body.
     */
    override fun processPaymentPhonePe(
        initiationPoint: String?,
        initiationUuid: String?,
        widgetSource: String?,
        request: PhonePeProcessPaymentRequest?
    ): Observable<JsonObject> {

        val updatedHeaders = getAllCommonHeaders(apiConfig.headerMap, initiationPoint, initiationUuid)

        val reqString = Gson().toJson(request)
        return networkUtil.apiCall(
            ApiType.POST,
            apiConfig.baseUrl + "api/fl/addCashApi/v1/processPayment?widgetsource=${widgetSource}",
            "application/json",
            updatedHeaders,
            reqString
        ).asObservable().map {

            when (it) {
                is ApiResult.Success -> {
                    return@map Gson().fromJson(it.response?.body, JsonObject::class.java)
                }
                is ApiResult.Error -> {
                    throw Throwable(it.message)
                }
                else -> {
                    throw Throwable("Something went wrong")
                }
            }
        }
    }

    /**
     * Same flow as processPaymentCF, with a JuspayProcessPaymentRequest serialised as the body.
     */
    override fun processPaymentJuspayUPI(
        initiationPoint: String?,
        initiationUuid: String?,
        widgetSource: String?,
        request: JuspayProcessPaymentRequest?
    ): Observable<JsonObject> {

        val updatedHeaders = getAllCommonHeaders(apiConfig.headerMap, initiationPoint, initiationUuid)

        val reqString = Gson().toJson(request)
        return networkUtil.apiCall(
            ApiType.POST,
            apiConfig.baseUrl + "api/fl/addCashApi/v1/processPayment?widgetsource=${widgetSource}",
            "application/json",
            updatedHeaders,
            reqString
        ).asObservable().map {

            when (it) {
                is ApiResult.Success -> {
                    return@map Gson().fromJson(it.response?.body, JsonObject::class.java)
                }
                is ApiResult.Error -> {
                    throw Throwable(it.message)
                }
                else -> {
                    throw Throwable("Something went wrong")
                }
            }
        }
    }

    /**
     * Same flow as processPaymentCF, with a JuspaySdkProcessPaymentRequest serialised as the body.
     */
    override fun processPaymentJuspaySdk(
        initiationPoint: String?,
        initiationUuid: String?,
        widgetSource: String?,
        request: JuspaySdkProcessPaymentRequest?
    ): Observable<JsonObject> {

        val updatedHeaders = getAllCommonHeaders(apiConfig.headerMap, initiationPoint, initiationUuid)

        val reqString = Gson().toJson(request)
        return networkUtil.apiCall(
            ApiType.POST,
            apiConfig.baseUrl + "api/fl/addCashApi/v1/processPayment?widgetsource=${widgetSource}",
            "application/json",
            updatedHeaders,
            reqString
        ).asObservable().map {

            when (it) {
                is ApiResult.Success -> {
                    return@map Gson().fromJson(it.response?.body, JsonObject::class.java)
                }
                is ApiResult.Error -> {
                    throw Throwable(it.message)
                }
                else -> {
                    throw Throwable("Something went wrong")
                }
            }
        }
    }

    /**
     * Resets to null first so that a null or empty argument clears an agent stored earlier instead
     * of keeping it; for example, updateUserAgent("X") then updateUserAgent("") leaves userAgent
     * null.
     */
    fun updateUserAgent(userAgent: String?){
        this.userAgent = null
        if(userAgent?.isNotEmpty() == true){
            this.userAgent = userAgent
        }
    }
}
