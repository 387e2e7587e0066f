package network

import app.network.ApiResult
import app.network.HttpRequester

/**
 * The SDK's HTTP calls over one requester.
 */
class HttpClient(private val requester: HttpRequester) {
    suspend fun get(url: String, headers: Map<String, String>): ApiResult = requester.get(url, headers)

    suspend fun post(url: String, headers: Map<String, String>, body: String): ApiResult =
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
