/*
 * Attaches stored cookies to outgoing OkHttp requests. The data source supplies a map whose values
 * are Set-Cookie style strings. Each value is parsed with HttpCookie, kept only if its domain fits
 * the request host, and joined into a single Cookie header. Until setDataSource is called,
 * requests pass through with no header added.
 */
package com.bralanor.pgnetwork.interceptor

import com.bralanor.pgnetwork.utils.DebugLog
import java.io.IOException
import java.net.HttpCookie
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AddCookiesInterceptor : Interceptor {

    /**
     * Each map value must be parseable by HttpCookie.parse; only the values are read and the keys
     * are ignored.
     */
    interface CookieDataSource {
        fun getCookies(): ConcurrentHashMap<String, String>
    }

    private var dataSource: CookieDataSource? = null

    fun setDataSource(dataSource: CookieDataSource) {
        this.dataSource = dataSource
    }

    /**
     * When any request is intercepted this is automatically called.
     * Here we are checking whether the cookie exists. If it exists the cookie is fetched from the
     * memory and attached to our request.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        DebugLog.logDebug("cookieMethod","AddCookiesInterceptor-intercept")

        try {
            val url = chain?.request()?.url
            val requestHost = url?.host
            DebugLog.logDebug("hostAdd",url?.host.toString())
            val builder: Request.Builder = chain!!.request().newBuilder()
            // The source is asked for cookies on every request, so changes to its map show up on
            // the next call.
            dataSource?.getCookies()?.let {
                if(it.isEmpty()) {

                } else {
                    DebugLog.logDebug("cookieMethod","cookie not empty")
                    val cookieValue = StringBuilder()
                    for (cookieEntry in it) {
                        DebugLog.logError("cookieEntry", "intercept :: Cookie Entry is :: $cookieEntry")
                        try {
                            // HttpCookie.parse returns a list and only its first element is used;
                            // an entry that fails to parse is logged by the catch below and
                            // skipped, so the other cookies are still sent.
                            val cookie = HttpCookie.parse(cookieEntry.value)
                            if (requestHost != null && !matchesDomain(requestHost, cookie[0].domain)) {
                                continue
                            }
                            DebugLog.logError(
                                "cookieValue",
                                "intercept :: CookieValue is :: ${cookie[0].name}=${cookie[0].value}; "
                            )
                            // Every pair ends with "; ", so two cookies give "a=1; b=2; " with a
                            // trailing separator.
                            cookieValue.append(
                                "${cookie[0].name}=${cookie[0].value}; "
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    val finalCookie = cookieValue.toString()
                    DebugLog.logDebug("finalCookie", finalCookie)
                    // The header is added only when at least one cookie passed the domain filter.
                    if (finalCookie.isNotEmpty()) {
                        builder.addHeader("Cookie", finalCookie)
                    }
                }
            }
            return chain.proceed(builder.build())
        } catch (e: Exception) {
            // IOExceptions are rethrown so network failures reach the caller; any other exception
            // is logged and the request is sent again with no added Cookie header.
            if (e is IOException) throw e
            e.printStackTrace()
            return chain!!.proceed(chain.request().newBuilder().build())
        }
    }

    /**
     * A missing domain matches any host, leading dots are stripped, and a domain made only of dots
     * matches nothing. The check ignores case, so "example.com" matches "a.example.com" but not
     * "badexample.com".
     */
    private fun matchesDomain(host: String, domain: String?): Boolean {
        if (domain.isNullOrEmpty()) return true
        val cookieDomain = domain.trimStart('.')
        if (cookieDomain.isEmpty()) return false
        return host.equals(cookieDomain, true) || host.endsWith(".$cookieDomain", true)
    }
}
