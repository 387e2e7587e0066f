/*
 * Runs one blocking HTTP GET or POST from values that init reads out of the factory bundle, and
 * wraps the status code, the response text and a 2xx flag in an HttpResponse. init must have set
 * url, isPost, headers and body before execute or makeRequest runs, and both of those do the work
 * on the calling thread. Any exception, including a null or malformed url, becomes code -1 with
 * the exception's message as the body.
 */
package app.network

import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy
import lorrelio.ObjectFactory
import java.net.HttpURLConnection
import java.net.URL

/**
 * The answer to one blocking request.
 */
class HttpResponse(val statusCode: Int, val response: String?, val isSuccess: Boolean) {
    val code get() = statusCode
    val body get() = response
}

/**
 * One blocking HTTP request, set up from the bundle ThreadedHttpRequester fills (url, isPost,
 * headers, body). A failure to connect answers code -1.
 */
class HttpRequest : ObjectFactoryInitializationStrategy {
    private var url: String? = null
    private var isPost = false
    private var headers: Map<String, String?>? = null
    private var body: String? = null

    fun execute(): HttpResponse = makeRequest()

    fun makeRequest(): HttpResponse {
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            connection.requestMethod = if (isPost) "POST" else "GET"
            // Headers whose value is null are skipped, not sent empty.
            headers?.forEach { (key, value) -> if (value != null) connection.setRequestProperty(key, value) }
            if (isPost && body != null) {
                connection.doOutput = true
                // The body is written as UTF-8 bytes, the default of toByteArray.
                connection.outputStream.use { it.write(body!!.toByteArray()) }
            }
            val code = connection.responseCode
            // Only 200 to 299 count as success. A 404 reads the error stream instead and returns
            // ok = false with the server's error text.
            val ok = code in 200..299
            val stream = if (ok) connection.inputStream else connection.errorStream
            // errorStream can be null when the server sent no body, and text is then null.
            val text = stream?.bufferedReader()?.use { it.readText() }
            HttpResponse(code, text, ok)
        } catch (e: Exception) {
            HttpResponse(-1, e.message, false)
        }
    }

    override fun isCachingAllowed() = false

    @Suppress("UNCHECKED_CAST")
    override fun init(objectFactory: ObjectFactory, strategyConfiguration: ObjectFactory.InitializationBundle) {
        url = strategyConfiguration.values["url"] as String?
        isPost = strategyConfiguration.values["isPost"] == true
        headers = strategyConfiguration.values["headers"] as Map<String, String?>?
        body = strategyConfiguration.values["body"] as String?
    }
}
