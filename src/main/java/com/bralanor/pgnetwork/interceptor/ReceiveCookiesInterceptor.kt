/*
 * Checks every response after its request is sent. It forwards Set-Cookie values, with the request
 * host, to the registered listener, and calls onDowntime when a "downtime" header contains "true".
 * URLs containing a configured excluded endpoint skip cookie forwarding but still get the downtime
 * check. The listener is held weakly, so it must be kept alive elsewhere; once it is collected,
 * callbacks are silently dropped.
 */
package com.bralanor.pgnetwork.interceptor

import android.os.Build
import com.bralanor.pgnetwork.utils.DebugLog
import com.bralanor.pgnetwork.utils.NetworkCommonData
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONException

/**
 * Interceptor that checks for SET-COOKIE on every response we receive and passes the values
 * to the listener.
 */

class ReceiveCookiesInterceptor : Interceptor {

    interface CookiesListener {
        /**
         * The "www" default applies only to callers that omit host, and intercept always passes
         * one.
         */
        fun onNewCookiesAvailable(cookies: HashSet<String>, host: String = "www")

        @Throws(JSONException::class)
        fun onDowntime()
    }
    private var listener: WeakReference<CookiesListener>? = null

    /**
     * A null argument is ignored and the earlier listener is kept.
     */
    fun setListener(listener: CookiesListener?) {
        listener?.let {
            this.listener = WeakReference(listener)
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        DebugLog.logDebug("cookieMethod","ReceiveCookiesInterceptor-intercept")

        var sent = false
        var received: Response? = null
        try {
            val url = chain!!.request().url.toString()
            var shouldIgnoreCookies: String? = null
            for (endPoint: String in NetworkCommonData.cookieConfig.excludeEndPoints) {
                if (url.contains(endPoint)) {
                    shouldIgnoreCookies = endPoint
                    break
                }
            }
            shouldIgnoreCookies?.let {
                DebugLog.logError("Interceptor", "IGNORE COOKIES for $url")
                sent = true
                // Excluded URLs still get the downtime check, but their cookies never reach the
                // listener.
                val response = chain.proceed(chain.request()).also { received = it }
                handleHeaders(response.headers.toMultimap())
                return response
            }

            val host = chain.request()?.url?.host
            DebugLog.logDebug("hostReceive", host.toString())
            sent = true
            val response = chain.proceed(chain.request()).also { received = it }
            // Returns one entry per Set-Cookie header line.
            val cookieHeaders = response.headers("set-cookie")

            handleHeaders(response.headers.toMultimap())
            if (cookieHeaders.isNotEmpty()) {
                DebugLog.logDebug("cookieMethod","cookieHeader isNotEmpty")
                // Duplicate header values collapse in the set, which is then copied to a HashSet
                // for the listener.
                val cookie: MutableSet<String> =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ConcurrentHashMap.newKeySet() else Collections.newSetFromMap(
                        ConcurrentHashMap()
                    )
                for (string: String in cookieHeaders) {
                    cookie.add(string)
                }
                listener?.get()?.onNewCookiesAvailable(cookie.toHashSet(), host.toString())
            }
            return response
        } catch (e: Exception) {
            e.printStackTrace()
            // A response already received is returned even if a listener callback threw. If the
            // request was sent but no response came back, the error is rethrown so the request is
            // not sent twice. Only a failure before sending leads to the fresh proceed below.
            received?.let { return it }
            if (sent) throw e
            return chain!!.proceed(chain.request())
        }
    }

    /**
     * OkHttp's toMultimap lowercases header names, so the "downtime" key matches any casing.
     */
    fun handleHeaders(headers: Map<String, List<String>>) {
        try {
            if (headers.containsKey("downtime")) {
                val respDownTime = headers.get("downtime")?: emptyList()
                for (downTime in respDownTime) {
                    // This is a substring test, and each matching value calls onDowntime once, so
                    // two "true" values post two events.
                    if (downTime.contains("true"))
                        listener?.get()?.onDowntime()
                }
            }
        } catch (e: Exception) {
            // Exceptions here, including a JSONException from onDowntime, are swallowed so the
            // response is still returned.
            e.printStackTrace()
        }
    }
}
