/*
 * Links the two cookie interceptors to persistent storage. As the data source, it gives
 * AddCookiesInterceptor the CookieStore's map. As the listener, it takes Set-Cookie values from
 * ReceiveCookiesInterceptor, records an SSID value in StoragePreference and hands the set to
 * CookieStore.storeCookies with the host. It also turns downtime signals into an event posted on
 * PGEventBus.
 */
package com.bralanor.pgnetwork.interceptor

import android.content.Context
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgnetwork.utils.CookieStore
import com.bralanor.pgnetwork.utils.DebugLog
import com.bralanor.pgnetwork.utils.NetworkCommonData
import com.bralanor.pgnetwork.utils.StoragePreference
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONException
import org.json.JSONObject

class PGCookieManager(private val context: Context) : AddCookiesInterceptor.CookieDataSource,
    ReceiveCookiesInterceptor.CookiesListener {

    private val cookieStore = CookieStore.get(context)
    override fun getCookies(): ConcurrentHashMap<String, String> {
        DebugLog.logDebug("cookieMethod","pgcookiemanager-getStoredCookies")
        // This fixed entry is written into the store's map on every call. It has no domain
        // attribute, so AddCookiesInterceptor sends it to every host.
        cookieStore.cookies["sameSiteNoneSupported"] = "sameSiteNoneSupported=true"
        return cookieStore.cookies
    }

    override fun onNewCookiesAvailable(cookies: HashSet<String>, host: String) {
        DebugLog.logDebug("cookieMethod","pgcookiemanager-onNewCookiesAvailable")
        DebugLog.logDebug("receivedCookies", cookies.toString())
        val storagePreference = StoragePreference.get(context)
        // For each cookie starting with "SSID=", the text before the first ';' with "SSID=" removed
        // is saved under SSID_CHECK. For example, "SSID=abc; Path=/" stores "abc". With several
        // such cookies the last one visited wins, and HashSet order is unspecified.
        run searchSSIDLabel@{
            // map is used only for its side effect, and its result is discarded.
            cookies.map { cookie ->
                if (cookie.trimStart().startsWith("SSID=")) {
                    cookie.split(";").apply {
                        // replace removes every "SSID=" in the first segment, and leading spaces
                        // are kept, so " SSID=abc; Path=/" stores " abc".
                        this[0].replace("SSID=", "").also {
                            storagePreference.putString(
                                "SSID_CHECK",
                                it
                            )
                        }
                    }
                }
            }
        }
        // The full set, including any SSID cookie, is stored after the preference is written.
        cookieStore.storeCookies(cookies, host)
    }

    @Throws(JSONException::class)
    override fun onDowntime() {
       // The event is posted before the log line, so a JSONException from building the payload
       // skips the log.
       postDowntimeEvent()
       DebugLog.logError("Network", "onDowntime: ")
    }

    @Throws(JSONException::class)
    private fun postDowntimeEvent() {
        // The event name and communication layer come from the shared config and are not checked
        // here.
        val downTimeEventName = NetworkCommonData.commonConfig.downtimeEventName
        val downtimeEventCommLayer = NetworkCommonData.commonConfig.downtimeEventCommLayer
        val downTimeEvent = EventInfo(downTimeEventName, downtimeEventCommLayer)
        // This callback descriptor has an empty name and is passed as the third argument of
        // PGEvent.
        val jsCallBackEvent = EventInfo(
            "",
            "unity_native_callback"
        )
        // metadata is serialized to a string before it is put in, so the payload holds
        // "metadata":"{\"down_time\":true}" as a quoted string and not as a nested object.
        val downtimeEventData = JSONObject().apply {
            put("webviewId", "1234")
            put("url", "")
            put("isBackgroundTransparent", false)
            put("webviewType", "FULLSCREEN")
            put("metadata", JSONObject().apply {
                put("down_time", true)
            }.toString())
        }.toString()
        // A new PGEventBus instance is created for each post.
        PGEventBus().postEvent(
            PGEvent(
                downTimeEvent,
                downtimeEventData,
                jsCallBackEvent
            )
        )
    }
}
