/*
 * Implements HttpRequester on OkHttp, sending JSON POST and GET calls through the Firebase
 * Performance wrapper around enqueue. Each request builds a new client with 15-second timeouts, an
 * optional Chucker interceptor, a hostname verifier from the object factory and SHA-256
 * certificate pins, so init must store the factory first. Header maps become OkHttp Headers,
 * buildRequest rewrites the body, and results go either to a RequestCallback or to a suspended
 * coroutine.
 */
package app.network

import android.os.Looper
import android.util.Base64
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy
import lorrelio.ObjectFactory
import java.util.concurrent.TimeUnit
import kotlin.coroutines.suspendCoroutine
import okhttp3.CacheControl
import okhttp3.CertificatePinner
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

class OkHttpRequester : ObjectFactoryInitializationStrategy, HttpRequester {
    /**
     * Set by init; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var objectFactory: ObjectFactory

    private fun createHttpClient():OkHttpClient{
        val appContext = ObjectFactory.appContext
        val builder = OkHttpClient.Builder()

        //default - 15 sec for a timeout
        builder.connectTimeout(15000, TimeUnit.MILLISECONDS)
        builder.readTimeout(15000, TimeUnit.MILLISECONDS)

        //chucker interceptor, added only when the app context is available
        val chuckerInterceptor = if (appContext == null) null else
            ChuckerInterceptor
                .Builder(appContext).build()
        // Chucker is attached only when ObjectFactory.appContext is non-null, because its builder
        // needs a context.
        if (chuckerInterceptor != null) {
            builder.addInterceptor(chuckerInterceptor)
        }


        //verify https hostnames
        builder.hostnameVerifier(objectFactory[TrustHostnameVerifier::class.java])


        //certificate pinning patterns (SHA-256)
        val pinnerBuilder = CertificatePinner.Builder()
        // All four pins use the same exact host pattern, which does not cover subdomains; OkHttp
        // accepts a connection to that host when any one pin matches a certificate in its chain.
        pinnerBuilder.add(
            "valdano.com",
            "sha256/47DEQpj8HBSa+/TImW+5JCeuQeRkm5NMpJWZG3hSuFU="
        )
        pinnerBuilder.add(
            "valdano.com",
            "sha256/9Bwm9kIBsrAcvjMPTDjBzKtSD8OnnsGZPwlTJDMKteA="
        )
        pinnerBuilder.add(
            "valdano.com",
            "sha256/8Rw90Ej3Ttt8RRkrg+WYDS9n7IS03bk5bjP/UXPtaY8="
        )
        pinnerBuilder.add(
            "valdano.com",
            "sha256/Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA="
        )
        val pinner = pinnerBuilder.build()
        builder.certificatePinner(pinner)
        return builder.build()
    }

    /**
     * A non-null payload must be valid JSON, or JSONObject throws before any request is built; a
     * null payload gives an empty body.
     */
    fun buildRequest(payload: String?, url:String, headers:Headers, isPost: Boolean): Request {
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        var body=RequestBody.create(mediaType,if (payload != null){
            val jsonObject=JSONObject(payload)
            // When a request field exists, its value is Base64-decoded as UTF-8 JSON and stored
            // back under xSPNVdecodedRequest, so {"request":"<base64>"} is sent as that field plus
            // the decoded object.
            if (jsonObject.has("request")){
                // Convert the Base64 encoded string to JSON
                val base64EncodedJson = jsonObject.getString("request")
                val decodedJson = String(Base64.decode(base64EncodedJson, Base64.DEFAULT), Charsets.UTF_8)

                // Convert the JSON string to an object
                val xSPNVDecodedRequestObject = JSONObject(decodedJson)

                // Add the xSPNVDecodedRequestObject to the jsonObject
                jsonObject.put("xSPNVdecodedRequest", xSPNVDecodedRequestObject)

            }

            // Convert back to JSON string
            jsonObject.toString()

        }else ""
        )
        val builder = Request.Builder()
        builder.url(url)
        builder.headers((headers))
        builder.cacheControl(CacheControl.Builder().noCache().build())
        // GET leaves the body built above unused; get passes a null payload anyway.
        if (isPost) {
            builder.post(body)
        } else {
            builder.get()
        }
        return builder.build()
    }

    override fun postAsync(
        endPoint: String, body: String, headers: Map<String, String?>, listener: RequestCallback
    ) {
        val client: OkHttpClient = createHttpClient()
        val headerBuilder = Headers.Builder()
        for (header in headers.keys) {
            var value = headers[header]
            // Null values are sent as empty strings because Headers.Builder.add takes only a
            // non-null value.
            if (value == null) value = ""
            headerBuilder.add(header, value)
        }
        val httpHeaders = headerBuilder.build()
        val call = client.newCall(buildRequest(body, endPoint, httpHeaders, isPost = true))
        // Returns at once; the listener, wrapped in ListenerCallback, receives the outcome once
        // the enqueued call completes.
        FirebasePerfOkHttpClient.enqueue(call, ListenerCallback(listener))
    }

    /**
     * The main-thread check compares the current thread with the main Looper's thread and throws
     * before any client is built.
     */
    override suspend fun post(
        url: String,
        headers: Map<String, String?>,
        body: String
    ): ApiResult {
        //throw exception here if network call is happening on the main thread
        if (Looper.getMainLooper().thread == Thread.currentThread()) throw Exception("don't make network call on main thread")
        //build the okhttp client and headers
        val client: OkHttpClient = createHttpClient()
        val headerBuilder = Headers.Builder()
        for (header in headers.keys) {
            var value = headers[header]
            if (value == null) value = ""
            headerBuilder.add(header, value)
        }
        val httpHeaders = headerBuilder.build()
        // The caller stays suspended until the continuation handed to ContinuationCallback is
        // resumed, and its ApiResult becomes the return value.
        return suspendCoroutine{continuation ->
            val call = client.newCall(buildRequest(body, url, httpHeaders, isPost = true))
            FirebasePerfOkHttpClient.enqueue(call, ContinuationCallback(continuation))
        }
   }

    override suspend fun get(
        url: String,
        headers: Map<String, String?>
    ): ApiResult {
        //throw exception here if network call is happening on the main thread
        if (Looper.getMainLooper().thread == Thread.currentThread()) throw Exception("don't make network call on main thread")
        //build the okhttp client and headers
        val client: OkHttpClient = createHttpClient()
        val headerBuilder = Headers.Builder()
        for (header in headers.keys) {
            var value = headers[header]
            if (value == null) value = ""
            headerBuilder.add(header, value)
        }
        val httpHeaders = headerBuilder.build()
        return suspendCoroutine{continuation ->
            val call = client.newCall(buildRequest(null, url, httpHeaders, isPost = false))
            FirebasePerfOkHttpClient.enqueue(call, ContinuationCallback(continuation))
        }

    }

    override fun isCachingAllowed(): Boolean {
        return false
    }

    /**
     * The bundle is ignored; only the factory is kept, for the verifier lookup in
     * createHttpClient.
     */
    override fun init(objectFactory: ObjectFactory, bundle: ObjectFactory.InitializationBundle) {
        this@OkHttpRequester.objectFactory = objectFactory
    }

}
