/*
 * Sends HTTP requests with HttpURLConnection and reports each outcome as a Flow of ApiResult.
 * apiCall hands the request to sendRequest, which picks one builder by ApiType. Each builder
 * returns a cold flow; on collection it opens an instrumented HTTPS connection, sets the method
 * and an optional Content-Type, applies the merged headers, writes an optional body and reads the
 * status code. It then emits ApiResult.Success with the body, or ApiResult.Error with the error
 * text or the exception message, and disconnects in finally. The blocking work runs on
 * Dispatchers.IO; the shared state is the constructor's commonHeader map, sent with every request,
 * and the cookie manager fed by GET responses.
 */
package com.bralanor.pgnetwork.controller.httpUrlConnection

import android.content.Context
import com.bralanor.pgnetwork.controller.NetworkController
import com.bralanor.pgnetwork.interceptor.PGCookieManager
import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import com.bralanor.pgnetwork.utils.ApiType
import com.bralanor.pgnetwork.utils.DebugLog
import com.bralanor.pgnetwork.utils.NetworkCommonData
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Takes a header map that is added to every request and a Context used to build the cookie
 * manager; the url argument is used only in the call to initialize from init.
 */
class LegacyController(
    url: String,
    private val context: Context,
    private val commonHeader: HashMap<String, String>
) : NetworkController {
    /**
     * Receives the Set-Cookie values of successful GET responses; no other method here hands
     * cookies to it.
     */
    private val interceptor = PGCookieManager(context)

    init {
        initialize(url, context)
    }

    override fun initialize(baseUrl: String, context: Context) {
    }

    /**
     * A null contentType becomes an empty string, which the open*Connection helpers read as "send
     * no Content-Type header".
     */
    override fun apiCall(
        apiType: ApiType,
        contentType: String?,
        url: String,
        customHeaders: HashMap<String, String>?,
        encodedParams: String?
    ): Flow<ApiResult<ApiResponse>> = sendRequest(
        apiType,
        contentType.orEmpty(),
        url,
        customHeaders,
        encodedParams
    )

    private fun sendRequest(
        apiType: ApiType,
        contentType: String,
        url: String,
        customHeaders: HashMap<String, String>?,
        encodedParams: String?
    ): Flow<ApiResult<ApiResponse>> {
        // Picks one builder per apiType; any value not matched gives emptyFlow, which completes
        // without emitting, so a collector waiting for a result receives nothing.
        return when (apiType) {
            ApiType.GET -> getApi(url, contentType, customHeaders)
            ApiType.POST -> postApi(url, contentType, encodedParams, customHeaders)
            ApiType.PUT -> putApi(url, contentType, encodedParams, customHeaders)
            ApiType.DELETE -> deleteApi(url, contentType, customHeaders)
            ApiType.PATCH -> patchApi(url, contentType, encodedParams, customHeaders)
            ApiType.PATCH -> putApi(url, contentType, encodedParams, customHeaders)
            else -> {
                emptyFlow()
            }
        }
    }

    private fun putApi(
        urlString: String,
        contentType: String,
        postData: String?,
        customHeaders: HashMap<String, String>?,
    ): Flow<ApiResult<ApiResponse>>  = flow{
        // Nullable so that finally only disconnects a connection that was opened; if
        // openPutConnection throws, it stays null.
        var connection: HttpURLConnection? = null
        var dataToSend = ""
        var dataReceived: String? = null
        try {

            connection = openPutConnection(urlString,contentType)
            connection?.also {
                // Headers go on before outputStream is requested, because getting the output
                // stream connects, and request properties cannot be changed after that.
                setHeader(it, customHeaders)
                it.connectTimeout = NetworkCommonData.commonConfig.connectionTimeout.toInt()
                // With a null body nothing is written, and the request goes out when responseCode
                // is first read.
                postData?.let { post ->
                    dataToSend = dataToSend.plus(post)
                    DebugLog.logInfo("network", "postFormEncodedData data = $dataToSend")
                    writeOutputStream(it.outputStream, dataToSend)
                }
            }
            // Reading responseCode sends the request if it has not gone out yet and blocks until
            // the status line arrives; PUT treats 200 and 201 as success, so for example 204 or
            // 404 takes the error branch.
            if (connection != null && (connection.responseCode == HttpURLConnection.HTTP_OK || connection.responseCode == HttpURLConnection.HTTP_CREATED)
            ) {
                // The whole body is read before emitting, so the collector gets the full text in a
                // single Success.
                dataReceived = readInputStream(connection.inputStream)
                emit(
                    ApiResult.Success(
                        ApiResponse(
                            success = true,
                            statusCode = connection.responseCode,
                            message = connection.responseMessage,
                            dataReceived
                        )
                    )
                )
                DebugLog.logInfo("network", "success postFormEncodedData url $urlString resonse data $dataReceived")
                DebugLog.logVerbose("SSID", "SSID:${connection.getHeaderField("Set-Cookie")}")
            } else {
                // The error text is read from errorStream once, then emitted and logged.
                val errorBody = connection?.errorStream?.let { readInputStream(it) }.orEmpty()
                emit(ApiResult.Error(errorBody))
                connection?.let {
                    DebugLog.logInfo(
                        "network",
                        "failed postFormEncodedData url:$urlString error cause: ${
                            errorBody
                        }"
                    )
                }
            }
        } catch (e: Exception) {
            // If e.message is null, toString() gives the literal text "null" as the error string.
            emit(
                ApiResult.Error(e.message.toString())
            )
            DebugLog.logInfo("TAG", "postApiCall: ${e.localizedMessage.toString()}")
            e.printStackTrace()
        } finally {
            // Releases the connection on every exit from the try block, including after an
            // exception.
            connection?.disconnect()

        }

    }.flowOn(Dispatchers.IO)

    private fun getApi(
        urlString: String,
        contentType: String,
        customHeaders: HashMap<String, String>?
    ): Flow<ApiResult<ApiResponse>> = flow {
        var connection: HttpURLConnection? = null
        var dataReceived: String? = null
        try {
            // openGetConnection does not set doOutput, so GET sends no body; only headers and the
            // timeout are applied.
            connection = openGetConnection(urlString,contentType)
            connection?.also {
                // Headers and the timeout are set before connect(), since request properties
                // cannot be set on a connection that is already connected.
                setHeader(it, customHeaders)
                it.connectTimeout = NetworkCommonData.commonConfig.connectionTimeout.toInt()
                it.connect()
            }
            // Only 200 counts as success for GET, while POST and PUT also accept 201.
            if (connection?.responseCode == HttpURLConnection.HTTP_OK) {
                dataReceived = readInputStream(connection.inputStream)
                DebugLog.logInfo("network", "sucess in getData url $urlString response $dataReceived")
                // headerFields keeps each Set-Cookie line as its own list entry, while
                // getHeaderField, used by the other methods, returns only the last value.
                val sessionCookies = connection.headerFields["Set-Cookie"]
                if (!sessionCookies.isNullOrEmpty()) {
                    // Copying into a HashSet drops duplicate cookie lines and does not keep their
                    // order before they reach the cookie manager.
                    val cookies = HashSet<String>()
                    for (cookie in sessionCookies) {
                        cookies.add(cookie)
                    }
                    interceptor.onNewCookiesAvailable(cookies);
                }
                emit(
                    ApiResult.Success(
                        ApiResponse(
                            success = true,
                            statusCode = connection.responseCode,
                            message = connection.responseMessage,
                            dataReceived
                        )
                    )
                )
            } else {
                // The error text is read from errorStream once, then emitted and logged.
                val errorBody = connection?.errorStream?.let { readInputStream(it) }.orEmpty()
                emit(ApiResult.Error(errorBody))
                connection?.let {
                    DebugLog.logInfo(
                        "network",
                        "failed in getData url $urlString error cause ${
                            errorBody
                        }"
                    )
                }
            }
        } catch (e: Exception) {
            emit(
                ApiResult.Error(e.message.toString())
            )
            e.printStackTrace()
        } finally {
            connection?.disconnect()
        }
    }.flowOn(Dispatchers.IO)

    private fun patchApi(
        urlString: String,
        contentType: String,
        postData: String?,
        customHeaders: HashMap<String, String>?
    ): Flow<ApiResult<ApiResponse>> = flow {
        var connection: HttpURLConnection? = null
        var dataToSend = ""
        var dataReceived: String? = null
        try {
            // Same sequence as putApi with method PATCH: headers, then the optional body, then the
            // status check.
            connection = openPatchConnection(urlString,contentType)
            connection?.also {
                setHeader(it, customHeaders)
                postData?.let { post ->
                    dataToSend = dataToSend.plus(post)
                    DebugLog.logInfo("network", "postFormEncodedData data = $dataToSend")
                    writeOutputStream(it.outputStream, dataToSend)
                }
                it.connectTimeout = NetworkCommonData.commonConfig.connectionTimeout.toInt()
            }
            // PATCH accepts only 200, so a 201 or 204 response is emitted as an Error.
            if (connection != null && connection.responseCode == HttpURLConnection.HTTP_OK) {
                dataReceived = readInputStream(connection.inputStream)
                emit(
                    ApiResult.Success(
                        ApiResponse(
                            success = true,
                            statusCode = connection.responseCode,
                            message = connection.responseMessage,
                            dataReceived
                        )
                    )
                )
                DebugLog.logInfo(
                    "network",
                    "success postFormEncodedData url $urlString resonse data $dataReceived"
                )
                DebugLog.logVerbose("SSID", "SSID:${connection.getHeaderField("Set-Cookie")}")
            } else {
                val errorBody = connection?.errorStream?.let { readInputStream(it) }.orEmpty()
                emit(ApiResult.Error(errorBody))
                connection?.let {
                    DebugLog.logInfo(
                        "network",
                        "failed postFormEncodedData url:$urlString error cause: ${
                            errorBody
                        }"
                    )
                }
            }
        } catch (e: Exception) {
            emit(ApiResult.Error(e.message.toString()))
            DebugLog.logInfo("TAG", "postApiCall: ${e.localizedMessage.toString()}")
            e.printStackTrace()
        } finally {
            connection?.disconnect()
        }
    }.flowOn(Dispatchers.IO)

    private fun postApi(
        urlString: String,
        contentType: String,
        postData: String?,
        customHeaders: HashMap<String, String>?
    ): Flow<ApiResult<ApiResponse>> = flow {
        var connection: HttpURLConnection? = null
        var dataToSend = ""
        var dataReceived: String? = null
        try {
            // POST follows the same order as PUT: headers are set before the body is written,
            // because writing opens the connection.
            connection = openPostConnection(urlString,contentType)
            connection?.also {
                setHeader(it, customHeaders)
                it.connectTimeout = NetworkCommonData.commonConfig.connectionTimeout.toInt()
                postData?.let { post ->
                    dataToSend = dataToSend.plus(post)
                    DebugLog.logInfo("network", "postFormEncodedData data = $dataToSend")
                    writeOutputStream(it.outputStream, dataToSend)
                }
            }
            // 200 and 201 both count as success, for example a 201 Created with a body yields
            // Success with statusCode 201.
            if (connection != null && (connection.responseCode == HttpURLConnection.HTTP_OK || connection.responseCode == HttpURLConnection.HTTP_CREATED)
            ) {
                dataReceived = readInputStream(connection.inputStream)
                emit(
                    ApiResult.Success(
                        ApiResponse(
                            success = true,
                            statusCode = connection.responseCode,
                            message = connection.responseMessage,
                            dataReceived
                        )
                    )
                )
                DebugLog.logInfo("network", "success postFormEncodedData url $urlString resonse data $dataReceived")
                // Here Set-Cookie is only logged, as the last header value, and is not passed to
                // the cookie manager.
                DebugLog.logVerbose("SSID", "SSID:${connection.getHeaderField("Set-Cookie")}")
            } else {
                val errorBody = connection?.errorStream?.let { readInputStream(it) }.orEmpty()
                emit(ApiResult.Error(errorBody))
                connection?.let {
                    DebugLog.logInfo(
                        "network",
                        "failed postFormEncodedData url:$urlString error cause: ${
                            errorBody
                        }"
                    )
                }
            }
        } catch (e: Exception) {
            emit(
                ApiResult.Error(e.message.toString())
            )
            DebugLog.logInfo("TAG", "postApiCall: ${e.localizedMessage.toString()}")
            e.printStackTrace()
        } finally {
            connection?.disconnect()

        }

    }.flowOn(Dispatchers.IO)

    private fun deleteApi(
        urlString: String,
        contentType: String,
        customHeaders: HashMap<String, String>?
    ): Flow<ApiResult<ApiResponse>> = flow {
        var connection: HttpURLConnection? = null
        var dataReceived: String? = null
        try {
            // No body is written, so the request is sent when responseCode is read below.
            connection = openDeleteConnection(urlString,contentType)
            connection?.also {
                setHeader(it, customHeaders)
                it.connectTimeout = NetworkCommonData.commonConfig.connectionTimeout.toInt()
            }
            // DELETE accepts only 200, so a 204 No Content response is emitted as an Error with an
            // empty or error-stream body.
            if (connection != null && connection.responseCode == HttpURLConnection.HTTP_OK) {
                dataReceived = readInputStream(connection.inputStream)
                emit(
                    ApiResult.Success(
                        ApiResponse(
                            success = true,
                            statusCode = connection.responseCode,
                            message = connection.responseMessage,
                            dataReceived
                        )
                    )
                )
                DebugLog.logInfo(
                    "network",
                    "success postFormEncodedData url $urlString resonse data $dataReceived"
                )
                DebugLog.logVerbose("SSID", "SSID:${connection.getHeaderField("Set-Cookie")}")
            } else {
                val errorBody = connection?.errorStream?.let { readInputStream(it) }.orEmpty()
                emit(ApiResult.Error(errorBody))
                connection?.let {
                    DebugLog.logInfo(
                        "network",
                        "failed postFormEncodedData url:$urlString error cause: ${
                            errorBody
                        }"
                    )
                }
            }
        } catch (e: Exception) {
            emit(ApiResult.Error(e.message.toString()))
            DebugLog.logInfo("TAG", "postApiCall: ${e.localizedMessage.toString()}")
            e.printStackTrace()
        } finally {
            connection?.disconnect()
        }
    }.flowOn(Dispatchers.IO)

    private fun openPostConnection(urlString: String, contentType: String): HttpURLConnection {
        // doOutput = true allows a request body. Content-Type is set only for a non-empty
        // contentType, and setHeader, which runs later, can replace it.
        return openConnection(urlString).apply {
            requestMethod = "POST"
            doOutput = true
            if (contentType != "") {
                setRequestProperty("Content-Type", contentType)
            }
        }
    }

    private fun openPutConnection(urlString: String, contentType: String): HttpURLConnection {
        return openConnection(urlString).apply {
            requestMethod = "PUT"
            doOutput = true
            if (contentType != "") {
                setRequestProperty("Content-Type", contentType)
            }
        }
    }

    private fun writeOutputStream(os: OutputStream, data: String) {
        DebugLog.logInfo("network", "writeOutputStream: 1")
        // The body is always encoded as UTF-8, whatever charset the Content-Type names.
        val writer = BufferedWriter(
            OutputStreamWriter(
                os,
                "UTF-8"
            )
        )
        writer.write(data)
        writer.flush()
        // Closing the writer flushes it and closes the underlying connection stream, which ends
        // the request body.
        writer.close()
        os.close()
        DebugLog.logInfo("network", "writeOutputStream: 2")
    }

    private fun openGetConnection(urlString: String, contentType: String): HttpURLConnection {
        return openConnection(urlString).apply {
            requestMethod = "GET"
            if (contentType != "") {
                setRequestProperty("Content-Type", contentType)
            }
        }
    }

    private fun readInputStream(inputStream: InputStream): String {
        val response = StringBuffer()
        // InputStreamReader without a charset argument decodes with the platform default charset.
        val reader = BufferedReader(InputStreamReader(inputStream))
        var line: String?
        while (reader.readLine().also { line = it } != null) {
            response.append(line)
        }
        inputStream.close()
        return response.toString()
    }

    private fun openDeleteConnection(urlString: String, contentType: String): HttpURLConnection {
        return openConnection(urlString).apply {
            requestMethod = "DELETE"
            doOutput = true
            if (contentType != "") {
                setRequestProperty("Content-Type", contentType)
            }
        }
    }

    private fun openConnection(urlString: String): HttpURLConnection {
        // FirebasePerfUrlConnection.instrument wraps the connection so Firebase Performance
        // Monitoring records it. The result is cast to HttpsURLConnection, so a URL that does not
        // open an HTTPS connection throws ClassCastException, and each builder's catch turns that
        // into ApiResult.Error.
        return (FirebasePerfUrlConnection.instrument(URL(urlString).openConnection()) as HttpsURLConnection).apply {
            // Both timeouts are in milliseconds and are read from the shared NetworkCommonData
            // config each time a connection is opened.
            connectTimeout = NetworkCommonData.commonConfig.connectionTimeout.toInt()
            readTimeout = NetworkCommonData.commonConfig.readTimeout.toInt()
            doInput = true
        }
    }

    /**
     * Custom headers are merged into a copy of commonHeader with putAll, so a custom value replaces a common
     * one with the same key. Every entry is then set on the connection.
     */
    private fun setHeader(connection: HttpURLConnection, headers: HashMap<String, String>?) {
        // Copying commonHeader keeps the shared map unchanged when custom headers are merged in
        // for one request.
        val allHeaders = HashMap(commonHeader)
        headers?.let { allHeaders.putAll(it) }
        for (key in allHeaders.keys)
            // setRequestProperty replaces any earlier value for the same key. With contentType
            // "application/json" and a custom "Content-Type" of "text/plain", the request sends
            // "text/plain".
            connection.setRequestProperty(key, allHeaders[key] ?: "")
    }

    private fun openPatchConnection(urlString: String, contentType: String): HttpURLConnection {
        return openConnection(urlString).apply {
            // Like the other body methods, this sets doOutput and adds Content-Type only when
            // contentType is non-empty.
            requestMethod = "PATCH"
            doOutput = true
            if (contentType != "") {
                setRequestProperty("Content-Type", contentType)
            }
        }
    }

}
