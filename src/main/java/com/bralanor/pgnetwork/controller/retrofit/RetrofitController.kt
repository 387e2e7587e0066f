/*
 * Implements NetworkController with Retrofit. initialize builds an OkHttp client with the shared
 * timeouts and the two cookie interceptors, then wraps the generated NetworkApi in Api. apiCall
 * returns a cold flow; when collected on Dispatchers.IO, it merges the common and per-call headers
 * and dispatches by method. GET and DELETE go through their collector classes and PUT and PATCH
 * through handleResponse. Every other method, MULTIPART included, is sent as a POST with the
 * encoded body. Exceptions thrown while collecting are logged and passed to a DeleteErrorHandler
 * for DELETE and to a GetErrorHandler otherwise.
 */
package com.bralanor.pgnetwork.controller.retrofit

import android.content.Context
import com.bralanor.pgnetwork.controller.NetworkController
import com.bralanor.pgnetwork.interceptor.AddCookiesInterceptor
import com.bralanor.pgnetwork.interceptor.PGCookieManager
import com.bralanor.pgnetwork.interceptor.ReceiveCookiesInterceptor
import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import com.bralanor.pgnetwork.utils.ApiType
import com.bralanor.pgnetwork.utils.DebugLog
import com.bralanor.pgnetwork.utils.NetworkCommonData
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Sends requests through Retrofit over an OkHttp client that adds stored cookies to each request
 * and hands Set-Cookie headers of each response to the cookie manager.
 */
class RetrofitController(
    url: String,
    context: Context,
    private val commonHeader: HashMap<String, String>
) : NetworkController {

    /**
     * Held here because ReceiveCookiesInterceptor keeps its listener only weakly.
     */
    private val cookieManager = PGCookieManager(context)
    /**
     * Set by initialize, which init calls, so it is ready before any apiCall. Calling initialize
     * again replaces it with a client for the new base url, while cookieManager stays the same.
     */
    lateinit var api: Api

    init {
        initialize(url, context)
    }

    override fun initialize(baseUrl: String, context: Context) {
        // Timeouts are read when the client is built, so later changes to commonConfig take effect
        // only after initialize runs again.
        val config = NetworkCommonData.commonConfig
        // Both interceptors share cookieManager: one adds stored cookies to outgoing requests and
        // the other passes received Set-Cookie headers back to it.
        val client = OkHttpClient.Builder()
            .connectTimeout(config.connectionTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(config.writeTimeout, TimeUnit.MILLISECONDS)
            .addInterceptor(AddCookiesInterceptor().apply { setDataSource(cookieManager) })
            .addInterceptor(ReceiveCookiesInterceptor().apply { setListener(cookieManager) })
            .build()
        // Retrofit needs a base url ending in a slash, so one is appended if missing; a base
        // ending in /v1 becomes /v1/.
        val retrofit = Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(client)
            .build()
        api = Api(retrofit.create(NetworkApi::class.java))
    }

    override fun apiCall(
        apiType: ApiType,
        contentType: String?,
        url: String,
        customHeaders: HashMap<String, String>?,
        encodedParams: String?
    ): Flow<ApiResult<ApiResponse>> = flow {
        // Per-call headers are copied over the common ones, so a custom header with the same name
        // wins; commonHeader itself is left unchanged.
        val headers = HashMap<String, Any>(commonHeader)
        customHeaders?.let { headers.putAll(it) }
        // A null encodedParams sends an empty body, and a null or unparsable contentType gives a
        // body with no media type. The body is built for every method but is used only by PUT,
        // PATCH and the POST branch.
        val body = (encodedParams ?: "").toRequestBody(contentType?.toMediaTypeOrNull())
        when (apiType) {
            // The outer this gives the collector access to api and handleResponse; the inner this
            // is the flow collector it emits into.
            ApiType.GET -> GetRequestCollector(this@RetrofitController, url, headers).collect(this)
            ApiType.DELETE -> DeleteRequestCollector(this@RetrofitController, url, headers).collect(this)
            ApiType.PUT -> handleResponse(this, api.putRequest(url, headers, body))
            ApiType.PATCH -> handleResponse(this, api.patchRequest(url, headers, body))
            else -> handleResponse(this, api.postRequest(url, headers, body))
        }
    }.catch { e ->
        DebugLog.logError("network", "apiCall error $url: $e")
        // DELETE failures get their own handler; every other method, including POST, PUT and
        // PATCH, goes through the GET handler.
        if (apiType == ApiType.DELETE) DeleteErrorHandler().create(this, e) else GetErrorHandler().create(this, e)
    }.flowOn(Dispatchers.IO)

    /**
     * A 2xx response is a Success carrying the body text; any other code is an Error whose text is
     * the error body.
     */
    suspend fun handleResponse(collector: FlowCollector<ApiResult<ApiResponse>>, response: Response<ResponseBody>) {
        // isSuccessful means a code from 200 to 299. For example, 204 is a Success whose body text
        // is null, while 304 is an Error.
        if (response.isSuccessful) {
            collector.emit(ApiResult.Success(ApiResponse(true, response.code(), response.message(), response.body()?.string())))
        } else {
            // A response body can be read only once, so it is read here a single time and reused
            // for both the message and the ApiResponse.
            val errorBody = response.errorBody()?.string()
            // If there is no error body, the Error message falls back to the HTTP reason phrase.
            collector.emit(ApiResult.Error(errorBody ?: response.message(), ApiResponse(false, response.code(), response.message(), errorBody)))
        }
    }

    /**
     * Suspending view of NetworkApi: params are the request headers.
     */
    class Api(private val networkApi: NetworkApi) {
        suspend fun getRequest(path: String, params: HashMap<String, Any>): Response<ResponseBody> =
            networkApi.getRequest(path, headers(params))

        suspend fun deleteRequest(path: String, params: HashMap<String, Any>): Response<ResponseBody> =
            networkApi.deleteRequest(path, headers(params))

        suspend fun postRequest(path: String, params: HashMap<String, Any>, body: RequestBody): Response<ResponseBody> =
            networkApi.postRequest(path, headers(params), body)

        suspend fun putRequest(path: String, params: HashMap<String, Any>, body: RequestBody): Response<ResponseBody> =
            networkApi.putRequest(path, headers(params), body)

        suspend fun patchRequest(path: String, params: HashMap<String, Any>, body: RequestBody): Response<ResponseBody> =
            networkApi.patchRequest(path, headers(params), body)

        /**
         * Each value is turned into text with toString, so the number 5 is sent as "5"; a new map
         * is built and params is left as given.
         */
        private fun headers(params: HashMap<String, Any>): HashMap<String, String> =
            HashMap(params.mapValues { it.value.toString() })
    }
}
