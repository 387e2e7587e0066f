/*
 * Turns an OkHttp asynchronous call's outcome into an ApiResult of status code, text and success
 * flag, and resumes the suspended caller with it. Every outcome, including transport errors,
 * resumes with Result.success, so callers see failures as data rather than exceptions. Bodies are
 * read on the callback thread, and responses are closed on the IO dispatcher after resuming.
 */
package app.network

import java.io.IOException
import logging.Logger
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

// OkHttp callback that resumes the continuation with the result on the main scope
class ContinuationCallback(
    private val continuation: Continuation<ApiResult>
) : Callback {
    /**
     * No HTTP status exists for a transport failure, so the code is -1, with the exception's
     * localized message and a false flag.
     */
    override fun onFailure(call: Call, e: IOException) {
        Logger.log(
            "OkHttpAPIManager",
            e.localizedMessage + "onFailure "
        )
        MainScope().launch {
            continuation.resumeWith(
                Result.success(
                    ApiResult(
                        -1,
                        e.localizedMessage,
                        false
                    )
                )
            )
        }
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful) {
            val body = response.body
            val bodyText = try {
                body?.string()
            } catch (e: IOException) {
                response.close()
                // A failed body read is reported like a transport error (code -1). The response is
                // closed first because onFailure never touches it.
                onFailure(call, e)
                return
            }
            MainScope().launch {
                continuation.resumeWith(
                    Result.success(
                        ApiResult(
                            response.code,
                            bodyText ?: "",
                            true
                        )
                    )
                )
                // Closing waits until after the caller has resumed and runs off the main thread.
                withContext(Dispatchers.IO) { response.close() }
            }
        } else {
            var msg = try {
                response.body?.string()
            } catch (e: IOException) {
                null
            }
            // An absent or unreadable error body falls back to the HTTP reason phrase; for
            // example, a bodiless 404 yields the response message.
            if (msg == null) {
                msg = response.message
            }
            val finalMsg = msg
            MainScope().launch {
                continuation.resumeWith(
                    Result.success(
                        ApiResult(
                            response.code,
                            finalMsg,
                            false
                        )
                    )
                )
                withContext(Dispatchers.IO) { response.close() }
            }
        }
    }
}
