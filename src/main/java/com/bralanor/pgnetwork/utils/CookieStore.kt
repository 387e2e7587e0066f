package com.bralanor.pgnetwork.utils

import android.content.Context
import com.bralanor.pgnetwork.communication.events.ParseCookiePayload
import java.net.HttpCookie
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * The app-wide cookie jar: Set-Cookie texts keyed by cookie name and domain, kept in memory and
 * written to the cookie preference file on flush while remember-me is on.
 */
class CookieStore private constructor(private val context: Context) {

    val cookies: ConcurrentHashMap<String, String> = ConcurrentHashMap()
    private val storagePreference = StoragePreference.get(context)

    companion object {
        private const val TAG = "CookieStore"

        @Volatile
        private var INSTANCE: CookieStore? = null

        fun get(context: Context): CookieStore =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: CookieStore(context.applicationContext ?: context).also { INSTANCE = it }
            }

        fun create(context: Context): CookieStore = get(context)
    }

    init {
        try {
            val saved = JSONObject(storagePreference.getString(NetworkCommonData.cookies_SP_KEY, "{}"))
            for (key in saved.keys()) {
                cookies[key] = saved.getString(key)
            }
        } catch (e: Exception) {
            DebugLog.logError(TAG, "init: $e")
        }
    }

    /**
     * A cookie without a Domain attribute is kept under the host it came from; one with Max-Age 0
     * removes the stored cookie of that name.
     */
    fun storeCookies(newCookies: Set<String>, host: String) {
        for (cookieText in newCookies) {
            try {
                val cookie = HttpCookie.parse(cookieText)[0]
                val key = cookie.name + "|" + (cookie.domain ?: host)
                if (cookie.maxAge == 0L) cookies.remove(key) else cookies[key] = cookieText
            } catch (e: Exception) {
                DebugLog.logError(TAG, "storeCookies: $e")
            }
        }
        flush()
    }

    fun parseCookie(payload: ParseCookiePayload) {
        context.getSharedPreferences(NetworkCommonData.rememberMe_SP_Name, Context.MODE_PRIVATE).edit()
            .putBoolean(NetworkCommonData.rememberMe_SP_KEY, payload.isRememberMe).apply()
        storeCookies(payload.cookieArray.toSet(), payload.host)
    }

    fun clear() {
        cookies.clear()
    }

    fun flush() {
        if (storagePreference.isRememberMe()) {
            storagePreference.putString(NetworkCommonData.cookies_SP_KEY, JSONObject(cookies).toString())
        } else {
            storagePreference.clear()
        }
    }

    /**
     * Copies every stored cookie whose domain ends with matchDomain onto each login domain, adds
     * the additional cookies, stores the copies under the first of the given urls' hosts and
     * returns them as Set-Cookie texts.
     */
    fun replicateCookie(
        matchDomain: String,
        loginDomain: Array<String>,
        cookies: Array<String>,
        additionalCookies: Array<String>?
    ): List<String> {
        val replicated = ArrayList<String>()
        val match = matchDomain.trimStart('.')
        for (cookieText in this.cookies.values) {
            try {
                val cookie = HttpCookie.parse(cookieText)[0]
                val domain = cookie.domain?.trimStart('.') ?: continue
                if (match.isEmpty() || !domain.endsWith(match, true)) continue
                for (newDomain in loginDomain) {
                    replicated.add("${cookie.name}=${cookie.value}; Domain=$newDomain; Path=/")
                }
            } catch (e: Exception) {
                DebugLog.logError(TAG, "replicateCookie: $e")
            }
        }
        additionalCookies?.let { replicated.addAll(it) }
        val host = cookies.firstOrNull()?.let { android.net.Uri.parse(it).host } ?: loginDomain.firstOrNull() ?: ""
        storeCookies(replicated.toSet(), host)
        return replicated
    }
}
