package app.network

import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy
import lorrelio.ObjectFactory
import network.HttpClient
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

/**
 * The payment backend's address. That backend is a billing service that is not rebuilt here: the
 * host comes from the SDK setting "com.valdano.android.sdk.ApiHost" (manifest meta-data or a value
 * put into ObjectFactory); without it every call goes to this machine, where nothing answers, and
 * ends failed. Each environment adds its path to the host.
 */
object ApiEndpoints {
    val host: String
        get() = ObjectFactory.getProperty("com.valdano.android.sdk.ApiHost") as String? ?: "http://127.0.0.1:9"

    enum class Environment(val path: String) {
        API_UAT("/uat"),
        API_PRODUCTION(""),
        SIMULATOR_UAT("/simulator-uat"),
        SIMULATOR_STAGE("/simulator-stage");

        val url: String get() = host + path
    }
}

/**
 * The result of one HTTP call.
 */
data class ApiResult(val code: Int, val body: String?, val ok: Boolean) {
    val isSuccess get() = ok
    val success get() = ok
    val response get() = body
    val responseCode get() = code
}

/**
 * Receives one call's answer: a success body, or the failure's code and body.
 */
interface RequestCallback {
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
