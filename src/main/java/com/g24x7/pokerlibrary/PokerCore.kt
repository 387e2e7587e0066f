package com.g24x7.pokerlibrary

import android.content.Intent
import android.util.Log
import com.g24x7.pokerlibrary.activity.PokerLauncherActivity
import com.g24x7.pokerlibrary.model.BIEvent
import com.g24x7.pokerlibrary.model.UserAuthData
import com.g24x7.pokerlibrary.model.UserAuthRequestData
import com.g24x7.pokerlibrary.retrofit.VendorApi
import com.g24x7.pokerlibrary.util.PokerEventCallback
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import java.util.Date

/**
 * Shared state for the library. AuthCallback and JoinTableCallback read and write these fields
 * directly.
 */
object PokerCore {
    private lateinit var retrofit: Retrofit
    lateinit var apiService: VendorApi

    /**
     * lateinit throws if read before AuthCallback assigns it, and both launchPokerActivity and
     * JoinTableCallback read it.
     */
    lateinit var userAuthData: UserAuthData

    internal var commInterface: PokerEventCallback? = null
    internal var authToken: String = ""
    internal var userId: String = ""
    internal var sessionId: String = ""
    internal var tableId: String = ""
    internal var lobbyId: String = ""
    internal var cookie: String? = ""
    internal var isInitialized = false
    /**
     * AuthCallback sets this to 0 on every failure path, and resetSignalAfterDelay also returns it
     * to 0.
     */
    internal var authState = 0

    fun buildGeoLocationInfo(requestId: Int, vendorDataRequested: Boolean): UserAuthRequestData {
        // A missing callback or a blank state is sent as a null geoLocationState, so a
        // whitespace-only value is never forwarded.
        val geoLocState = commInterface?.getGeoLocState() ?: ""
        return UserAuthRequestData(
            geoLocationState = if (geoLocState.isBlank()) null else geoLocState,
            requestId = requestId,
            isVendorDataRequested = vendorDataRequested
        )
    }

    internal fun logBiEvent(biEvent: BIEvent) {
        val gson = Gson().toJson(biEvent)
        // The JSON round trip lets timestamp and appVersion be added to any BIEvent. The cast
        // requires the event to serialize to a JSON object.
        val jsonObject = JsonParser.parseString(gson) as JsonObject
        // Epoch milliseconds, stored as a string.
        jsonObject.addProperty("timestamp", "${Date().time}")
        jsonObject.addProperty("appVersion", "0.0.2")
        Log.d("BI_EVENT", jsonObject.toString())
        dispatchBiEventJson(jsonObject.toString())
    }

    internal fun launchPokerActivity() {
        // Without a callback there is no Context to start from, so the launch is skipped silently.
        val commInterface = commInterface ?: return
        Intent(commInterface.getContext(), PokerLauncherActivity::class.java).apply {
            putExtra("PAYLOAD", userAuthData)
            putExtra("PACKAGE_NAME", commInterface.getPackageName())
            commInterface.getContext().startActivity(this)
        }
    }

    private fun dispatchBiEventJson(biEventJson: String) {
        val commInterface = commInterface ?: return
        val jsonObject = JsonParser.parseString(biEventJson) as JsonObject
        // Prefixes an existing initiationPoint, e.g. "LOBBY" becomes "POKER_LOBBY". Events without
        // one pass through unchanged.
        if (jsonObject.has("initiationPoint")) {
            val initiationPoint = jsonObject.get("initiationPoint")
            jsonObject.addProperty(
                "initiationPoint",
                "POKER_${initiationPoint.getAsString()}"
            )
        }
        commInterface.onBIEventReceived(jsonObject.toString(), 2004003)
    }

    // Resets the auth state on the main thread after a short delay
    internal fun resetSignalAfterDelay() {
        // The wait runs on IO, and the write to authState switches to Main, the thread Retrofit
        // uses for callbacks on Android, so AuthCallback and this reset write it on one thread.
        GlobalScope.launch(Dispatchers.IO) {
            Log.d("Poker", "Delaying 500 ms before resetting signal")
            delay(500)
            launch(Dispatchers.Main) {
                authState = 0
            }
        }
    }

}
