package app.network

import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy
import lorrelio.ObjectFactory
import network.HttpClient
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

/**
 * The payment backend's hosts. That backend is a billing service that is not rebuilt here: every
 * environment points at this machine, where nothing answers, so its calls end failed.
 */
object ApiEndpoints {
    enum class Environment(val url: String) {
        API_UAT("http://127.0.0.1:9/uat"),
        API_PRODUCTION("http://127.0.0.1:9"),
        SIMULATOR_UAT("http://127.0.0.1:9/simulator-uat"),
        SIMULATOR_STAGE("http://127.0.0.1:9/simulator-stage");

        val path: String get() = url
    }
}

/**
 * The result of one HTTP call.
 */
data class ApiResult2(val code: Int, val body: String?, val ok: Boolean) {
    val isSuccess get() = ok
    val success get() = ok
    val response get() = body
    val responseCode get() = code
}

/**
 * Receives one call's answer: a success body, or the failure's code and body.
 */
interface RequestCallback2 {
    fun onResponse(response: String?)
    fun onFailure(responseCode: Int, response: String?)
    fun onSuccess(response: String?) = onResponse(response)
    fun onError(code: Int, response: String?) = onFailure(code, response)
}

object HttpClientFactory {
    fun create(objectFactory: ObjectFactory): HttpClient = HttpClient(objectFactory.get(OkHttpRequester::class.java))
}

/**
 * Checks a host the way the platform's default verifier does.
 */
class TrustHostnameVerifier : HostnameVerifier, ObjectFactoryInitializationStrategy {
    override fun verify(hostname: String?, session: SSLSession?): Boolean =
        HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)

    override fun isCachingAllowed() = true

    override fun init(objectFactory: ObjectFactory, strategyConfiguration: ObjectFactory.InitializationBundle) {}
}
