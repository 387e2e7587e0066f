/*
 * Sends the init and process HTTP POSTs for several payment gateways and turns each reply into an
 * RxJava Observable. Each public call builds a header map with addRequestHeaders, appends a fixed
 * path to apiConfig.baseUrl, and hands both to the shared NetworkManager. The result is converted
 * with asObservable and passed to one of the private top-level parsers, which either return a
 * Gson-parsed value or throw. The userAgent field is shared state: the init methods rewrite it
 * before building headers, while the process methods only read whatever value was left by the last
 * init call or by the constructor.
 */
package com.bralanor.pgpayment.network

import android.app.Activity
import com.bralanor.pgnetwork.NetworkManager
import com.bralanor.pgnetwork.model.ApiResponse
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
import com.google.gson.JsonElement
import io.reactivex.Observable
import kotlinx.coroutines.rx2.asObservable
import java.util.HashMap

/**
 * Implements PaymentApi over one NetworkManager. The optional userAgent passed to the constructor
 * only seeds the mutable field below.
 */
class NetworkPaymentService(context: Activity, val apiConfig: ApiConfig, userAgent: String?) :PaymentApi {

    /**
     * With no user agent, requests send the config map's own User-Agent header, if it has one,
     * until an init call supplies a non-empty value.
     */
    constructor(activity: Activity, config: ApiConfig) : this(activity,config,null)

    /**
     * Read by addRequestHeaders on every call and replaced by each init method. A process call
     * made after an init call therefore reuses that init call's user agent.
     */
    var userAgent: String? = userAgent

    /**
     * Built once and reused by every request. It receives the config headers here, and each call
     * also passes its own per-request header map.
     */
    private val networkManager = NetworkManager(context, apiConfig.baseUrl, apiConfig.headerMap,"retrofit")


    /**
     * Writes into a copy of the map it is given and returns the copy, so the config map keeps its
     * own headers (its User-Agent among them) across calls.
     */
    fun addRequestHeaders(configMap: HashMap<String, String>, initiationPoint: String?, uuid: String?): HashMap<String, String> {
        val map = HashMap(configMap)
        map["Cache-Control"] = "no-cache"
        // A null initiation point still sends the header, with an empty value. For example,
        // (configMap, "X", null) yields X-FT-Initiation-Point "X" and X-FT-Initiation-UUID "".
        map["X-FT-Initiation-Point"] = initiationPoint ?: ""
        map["X-FT-Initiation-UUID"] = uuid ?: ""
        // When userAgent is null, the config map's own User-Agent, if any, is sent.
        userAgent?.let {
            map["User-Agent"] = it
        }

        return map

    }


    override fun initPhonePePayment(
        initiationPoint: String?,
        uuid: String?,
        requestBody: String?,
        userAgent: String?
    ): Observable<PhonePeInitPayResponse> {
        // Clearing the field first means a null or empty argument falls back to the config header
        // instead of keeping the previous call's value. For example, a call with "A" followed by a
        // call with "" sends the config User-Agent on the second call.
        this.userAgent=null
        userAgent?.let {
            // An empty string is treated the same as null.
            if (userAgent.isNotEmpty()) {
                this.userAgent = userAgent
            }
        }
        // Must run after the userAgent update above, because addRequestHeaders reads the field
        // when it builds the map.
        val requestHeaders = addRequestHeaders(apiConfig.headerMap, initiationPoint, uuid)
        // Every init method posts to this same path. Only the reply parser differs, and
        // requestBody is sent exactly as given, without serialising.
        val apiConfigUrl = apiConfig.baseUrl + "api/fl/addCashApi/v1/initPayment"

        // asObservable gives a cold Observable, so the request is only sent on subscription and is
        // sent again for each new subscriber.
        return networkManager.apiCall(
                ApiType.POST, apiConfigUrl, "application/json", requestHeaders, requestBody
        ).asObservable().map {
            // A Throwable from the parser inside map ends the stream with onError rather than
            // emitting a value.
            parsePhonePeInitPayResponse(it)
        }
    }

    override fun initRazorpayPayment(
        initiationPoint: String?,
        uuid: String?,
        requestBody: String?,
        userAgent: String?
    ): Observable<RPInitpayResponse> {
        // Same user-agent rule as initPhonePePayment: reset to null, then take the argument only
        // if it is non-empty.
        this.userAgent=null
        userAgent?.let { if (userAgent.isNotEmpty()) this.userAgent = userAgent }
        val requestHeaders = addRequestHeaders(apiConfig.headerMap, initiationPoint, uuid)
        val apiConfigUrl = apiConfig.baseUrl + "api/fl/addCashApi/v1/initPayment"

        return networkManager.apiCall(
                ApiType.POST, apiConfigUrl, "application/json", requestHeaders, requestBody
        ).asObservable().map {
            parseRazorpayInitPayResponse(it)
        }
    }

    override fun initCashfreePayment(
        initiationPoint: String?,
        uuid: String?,
        requestBody: String?,
        userAgent: String?
    ): Observable<CFInitpayResponse> {
        this.userAgent=null
        userAgent?.let { if (userAgent.isNotEmpty()) this.userAgent = userAgent }

        // Must follow the user-agent update above for the header to take effect.
        val requestHeaders = addRequestHeaders(apiConfig.headerMap, initiationPoint, uuid)
        val apiConfigUrl = apiConfig.baseUrl + "api/fl/addCashApi/v1/initPayment"

        return networkManager.apiCall(
                ApiType.POST, apiConfigUrl, "application/json", requestHeaders, requestBody
        ).asObservable().flatMap {
            // flatMap over an Observable.just gives one item per reply, the same as map. A
            // Throwable from the parser also ends the stream with onError.
            parseCashfreeInitPayObservable(it)
        }
    }

    override fun initJuspayPayment(
        initiationPoint: String?,
        uuid: String?,
        requestBody: String?,
        userAgent: String?
    ): Observable<JuspayInitPayResponse> {
        // Same reset-then-set user-agent rule as the other init methods.
        this.userAgent=null
        userAgent?.let { if (userAgent.isNotEmpty()) this.userAgent = userAgent }
        val requestHeaders = addRequestHeaders(apiConfig.headerMap, initiationPoint, uuid)
        val apiConfigUrl = apiConfig.baseUrl + "api/fl/addCashApi/v1/initPayment"

        return networkManager.apiCall(
                ApiType.POST, apiConfigUrl, "application/json", requestHeaders, requestBody
        ).asObservable().map {
            parseJuspayInitPayResponse(it)
        }
    }

    /**
     * Unlike the init methods, this leaves userAgent untouched, so it uses whatever value the last
     * init call or the constructor left.
     */
    override fun processCashfreePayment(
            initiationPoint: String?,
            uuid: String?,
            widgetSource : String?,
            cashfreeProcessPaymentRequest: CFProcessPaymentRequest?
    ): Observable<JsonElement>? {

        val requestHeaders = addRequestHeaders(apiConfig.headerMap, initiationPoint, uuid)
        // Gson serialises a null request as the text "null", so a request is still sent with that
        // body.
        val body = Gson().toJson(cashfreeProcessPaymentRequest)
        // widgetSource is concatenated without encoding, so a null value is sent as the literal
        // text "null".
        val apiConfigUrl = apiConfig.baseUrl + "api/fl/addCashApi/v1/processPayment?widgetsource="+widgetSource;

        return networkManager.apiCall(
                ApiType.POST, apiConfigUrl, "application/json", requestHeaders, body
        ).asObservable().map {
            // The reply is returned as an untyped JsonElement tree; callers read its fields
            // themselves.
            parseJsonPayload(it)
        }
    }

    override fun processJuspaySdkPayment(
            initiationPoint: String?,
            uuid: String?,
            widgetSource : String?,
            paymentPayload: JuspaySdkProcessPaymentRequest?
    ): Observable<JsonElement>? {


        // Headers carry the current userAgent field, which this method does not reset.
        val requestHeaders = addRequestHeaders(apiConfig.headerMap, initiationPoint, uuid)
        val body = Gson().toJson(paymentPayload)
        // The same processPayment path as the other process methods; only the serialised body type
        // and the parser copy differ.
        val apiConfigUrl = apiConfig.baseUrl + "api/fl/addCashApi/v1/processPayment?widgetsource="+widgetSource;

        return networkManager.apiCall(
                ApiType.POST, apiConfigUrl, "application/json", requestHeaders, body
        ).asObservable().map {
            parseJsonData(it)
        }
    }

    override fun processJuspayPayment(
            initiationPoint: String?,
            uuid: String?,
            widgetSource: String?,
            paymentPayload: JuspayProcessPaymentRequest?
    ): Observable<JsonElement>? {
        // As with the other process methods, the user agent comes from the last init call or the
        // constructor.
        val requestHeaders = addRequestHeaders(apiConfig.headerMap, initiationPoint, uuid)
        val body = Gson().toJson(paymentPayload)
        val apiConfigUrl = apiConfig.baseUrl + "api/fl/addCashApi/v1/processPayment?widgetsource="+widgetSource;

        return networkManager.apiCall(
                ApiType.POST, apiConfigUrl, "application/json", requestHeaders, body
        ).asObservable().map {
            // Parsed by its own copy of the JsonElement parser. Changing that copy affects only
            // this method.
            parseJsonContent(it)
        }
    }

    override fun processPhonePePayment(
            initiationPoint: String?,
            uuid: String?,
            widgetSource : String?,
            paymentPayload: PhonePeProcessPaymentRequest?
    ): Observable<JsonElement>? {

        // Headers carry the shared userAgent field unchanged.
        val requestHeaders = addRequestHeaders(apiConfig.headerMap, initiationPoint, uuid)
        val body = Gson().toJson(paymentPayload)
        val apiConfigUrl = apiConfig.baseUrl + "api/fl/addCashApi/v1/processPayment?widgetsource="+widgetSource;

        return networkManager.apiCall(
                ApiType.POST, apiConfigUrl, "application/json", requestHeaders, body
        ).asObservable().map {
            parseJsonBody(it)
        }
    }

    override fun processRazorpayPayment(
            initiationPoint: String?,
            uuid: String?,
            widgetSource : String?,
            paymentPayload: RPProcessPaymentRequest?
    ): Observable<JsonElement>? {

        // Uses the same header, URL and serialisation steps as the other process methods.
        val requestHeaders = addRequestHeaders(apiConfig.headerMap, initiationPoint, uuid)
        val body = Gson().toJson(paymentPayload)
        val apiConfigUrl = apiConfig.baseUrl + "api/fl/addCashApi/v1/processPayment?widgetsource="+widgetSource;

        return networkManager.apiCall(
                ApiType.POST, apiConfigUrl, "application/json", requestHeaders, body
        ).asObservable().map {
            // Malformed JSON makes Gson throw inside map, and that reaches the subscriber as
            // onError.
            parseGenericJson(it)
        }

    }

}


/**
 * Turns a NetworkManager result into a JsonElement or throws. Success parses the body, Error
 * throws with the server-side message, and any other result throws a fixed message.
 */
private fun parseJsonData(apiResult: ApiResult<ApiResponse>): JsonElement {
    when (apiResult) {
        is ApiResult.Success-> {
            // The nullable local accepts a null response. The safe call then passes a null body
            // on to Gson.
            val successData: ApiResponse? = apiResult.response
            val json = successData?.body
            return Gson().fromJson(json, JsonElement::class.java)
        }
        is ApiResult.Error -> {
            throw Throwable(apiResult.message)
        }
        else -> {
            // Any result that is neither Success nor Error fails here with a fixed text, so
            // subscribers always see onError in that case.
            throw Throwable("Something went wrong")
        }
    }
}
/**
 * Parses a successful body straight into the typed init response. A body that does not fit the
 * JSON syntax makes Gson throw, which surfaces as onError.
 */
private fun parsePhonePeInitPayResponse(apiResult: ApiResult<ApiResponse>): PhonePeInitPayResponse {
    when (apiResult) {
        is ApiResult.Success-> {
            val successData: ApiResponse? = apiResult.response
            val json = successData?.body
            return Gson().fromJson(json, PhonePeInitPayResponse::class.java)
        }
        is ApiResult.Error -> {
            throw Throwable(apiResult.message)
        }
        else -> {
            throw Throwable("Something went wrong")
        }
    }
}

/**
 * Behaves the same as parseJsonData, but is used only by processCashfreePayment.
 */
private fun parseJsonPayload(apiResult: ApiResult<ApiResponse>): JsonElement {
    when (apiResult) {
        is ApiResult.Success-> {
            val successData = apiResult.response
            val json = successData?.body
            return Gson().fromJson(json, JsonElement::class.java)
        }
        is ApiResult.Error -> {
            throw Throwable(apiResult.message)
        }
        else -> {
            throw Throwable("Something went wrong")
        }
    }
}


/**
 * Behaves the same as parseJsonData, but is used only by processRazorpayPayment.
 */
private fun parseGenericJson(apiResult: ApiResult<ApiResponse>): JsonElement {
    when (apiResult) {
        is ApiResult.Success -> {
            val successData = apiResult.response
            val json = successData?.body
            return Gson().fromJson(json, JsonElement::class.java)
        }
        is ApiResult.Error -> {
            throw Throwable(apiResult.message)
        }
        else -> {
            throw Throwable("Something went wrong")
        }
    }
}

/**
 * Typed parser for the init reply used by initRazorpayPayment. Errors are rethrown as Throwable,
 * following the same rules as the other parsers.
 */
private fun parseRazorpayInitPayResponse(apiResult: ApiResult<ApiResponse>): RPInitpayResponse {
    when (apiResult) {
        is ApiResult.Success-> {
            val successData: ApiResponse? = apiResult.response
            val json = successData?.body
            return Gson().fromJson(json, RPInitpayResponse::class.java)
        }
        is ApiResult.Error -> {
            throw Throwable(apiResult.message)
        }
        else -> {
            throw Throwable("Something went wrong")
        }
    }
}

/**
 * Wraps the parsed reply in a single-item Observable for flatMap. Failures are thrown directly
 * rather than returned as Observable.error, and flatMap still reports them as onError.
 */
private fun parseCashfreeInitPayObservable(apiResult: ApiResult<ApiResponse>): Observable<CFInitpayResponse> {

    when (apiResult) {
        is ApiResult.Success-> {
            val successData: ApiResponse? = apiResult.response
            val json = successData?.body
            return Observable.just(Gson().fromJson(json, CFInitpayResponse::class.java))
        }
        is ApiResult.Error -> {
            throw Throwable(apiResult.message)
        }
        else -> {
            throw Throwable("Something went wrong")
        }
    }
}

/**
 * Behaves the same as parseJsonData, but is used only by processPhonePePayment.
 */
private fun parseJsonBody(apiResult: ApiResult<ApiResponse>): JsonElement {
    when (apiResult) {
        is ApiResult.Success-> {
            val successData = apiResult.response
            val json = successData?.body
            return Gson().fromJson(json, JsonElement::class.java)
        }
        is ApiResult.Error -> {
            throw Throwable(apiResult.message)
        }
        else -> {
            throw Throwable("Something went wrong")
        }
    }
}

/**
 * Behaves the same as parseJsonData, but is used only by processJuspayPayment.
 */
private fun parseJsonContent(apiResult: ApiResult<ApiResponse>): JsonElement {
    when (apiResult) {
        is ApiResult.Success-> {
            val successData = apiResult.response
            val json = successData?.body
            return Gson().fromJson(json, JsonElement::class.java)
        }
        is ApiResult.Error -> {
            throw Throwable(apiResult.message)
        }
        else -> {
            throw Throwable("Something went wrong")
        }
    }
}

/**
 * Typed parser for the init reply used by initJuspayPayment. The Error and fallback branches
 * follow the same rules as every other parser here.
 */
private fun parseJuspayInitPayResponse(apiResult: ApiResult<ApiResponse>): JuspayInitPayResponse {
    when (apiResult) {
        is ApiResult.Success-> {
            val successData = apiResult.response
            val json = successData?.body
            return Gson().fromJson(json, JuspayInitPayResponse::class.java)
        }
        is ApiResult.Error -> {
            throw Throwable(apiResult.message)
        }
        else -> {
            throw Throwable("Something went wrong")
        }
    }
}
