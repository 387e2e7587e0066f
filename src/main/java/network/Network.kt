package network

import app.network.ApiResult2
import app.network.HttpRequester

typealias ApiResult = ApiResult2

/**
 * The SDK's HTTP calls over one requester.
 */
class HttpClient(private val requester: HttpRequester) {
    suspend fun get(url: String, headers: Map<String, String>): ApiResult2 = requester.get2(url, headers)

    suspend fun post(url: String, headers: Map<String, String>, body: String): ApiResult2 =
        requester.post(url, headers, body)
}

object ApiConfig {
    enum class ApiEndpoints(val apiQualifier: String) {
        API_UAT("/uat"),
        API_PRODUCTION("")
    }
}

object AuthConfig {
    interface ApiAuth {
        val heading: String
    }
}

/**
 * How event ingestion is authorised: by the transaction's token, or by the app id.
 */
sealed class IngestionAuth : AuthConfig.ApiAuth {
    class PrimerToken(val token: String) : IngestionAuth() {
        override val heading get() = "Bearer $token"
    }

    class AppId(val id: String) : IngestionAuth() {
        override val heading get() = id
    }
}
