/*
 * Delivers an OkHttp call's outcome to a RequestCallback listener on the main scope. Successful
 * responses pass their body text to onSuccess. Transport failures and unreadable success bodies
 * report code -1. Error statuses report the HTTP code with the error body or, if that is missing,
 * the reason phrase.
 */
package app.network

import java.io.IOException
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class ListenerCallback(private val listener: RequestCallback) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Logger.log(
            "OkHttpAPIManager",
            e.localizedMessage + "onFailure "
        )
        MainScope().launch { listener.onError(-1, e.message) }
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful) {
            val body = response.body
            val bodyText = try {
                body?.string()
            } catch (e: IOException) {
                response.close()
                // Unlike the error-status branch, a read failure here is reported as an error
                // rather than replaced by the reason phrase.
                MainScope().launch { listener.onError(-1, e.message) }
                return
            }
            MainScope().launch {
                listener.onSuccess(bodyText)
                // The response is closed on the IO dispatcher only after the listener has run.
                withContext(Dispatchers.IO) { response.close() }
            }
        } else {
            var msg = try {
                response.body?.string()
            } catch (e: IOException) {
                null
            }
            if (msg == null) {
                msg = response.message
            }
            val finalMsg = msg
            MainScope().launch {
                listener.onError(response.code, finalMsg)
                withContext(Dispatchers.IO) { response.close() }
            }
        }
    }
}
