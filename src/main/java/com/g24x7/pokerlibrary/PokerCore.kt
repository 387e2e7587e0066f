/*
 * Holds process-wide state for the poker library as a singleton and drives authentication. init
 * must run first: it stores the host Retrofit, builds VendorApi from it, saves the lobby values
 * and host callback, and sets isInitialized. start_up then sends the auth request, and
 * AuthCallback either launches PokerLauncherActivity with userAuthData or reports an error.
 * authState is 0 when a new start is allowed and 1 while a request is in flight. It returns to 0
 * on auth errors or through resetSignalAfterDelay. BI events gain a timestamp and appVersion, then
 * go to the host callback.
 */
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

object PokerCore {
    private lateinit var retrofit: Retrofit
    lateinit var apiInterface: VendorApi

    /**
     * Set by AuthCallback on success and read by launchPokerActivity and JoinTableCallback.
     * Reading it before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var userAuthData: UserAuthData

    /**
     * Null until init; every use shown here skips the call or returns early when it is null.
     */
    internal var commInterface: PokerEventCallback? = null
    internal var authToken: String = ""
    internal var userId: String = ""
    internal var sessionId: String = ""
    internal var tableId: String = ""
    internal var lobbyId: String = ""
    internal var cookie: String? = ""
    internal var isInitialized = false
    var isDocker = false
    internal var appVersion: String = ""
    internal var balance: Double = 0.0
    internal var inviteCode: String = ""
    internal var landingPage: String = ""
    internal var appSessionId: String = ""
    internal var pokerDownloadUrl: String = ""
    internal var authState = 0

    /**
     * Takes the host's retrofit (its base URL is the host's server), the lobby data the poker
     * client opens with and the host callback.
     */
    fun init(
        retrofit: Retrofit,
        appVersion: String,
        balance: Double,
        inviteCode: String,
        landingPage: String,
        appSessionId: String,
        loginId: String,
        pokerDownloadUrl: String,
        commInterface: PokerEventCallback
    ) {
        this.retrofit = retrofit
        this.apiInterface = retrofit.create(VendorApi::class.java)
        this.appVersion = appVersion
        this.balance = balance
        this.inviteCode = inviteCode
        this.landingPage = landingPage
        this.appSessionId = appSessionId
        this.userId = loginId
        this.pokerDownloadUrl = pokerDownloadUrl
        this.commInterface = commInterface
        isInitialized = true
    }

    /**
     * Authenticates the user with the host's server; AuthCallback opens poker when allowed. A
     * start while an authentication is in flight is ignored.
     */
    fun start_up() {
        // Before init, apiInterface is unset, so returning here avoids touching it.
        if (!isInitialized || authState != 0) {
            return
        }
        authState = 1
        logBiEvent(BIEvent("token_authentication_request", null))
        // The request carries requestId 0 and asks for vendor data. enqueue runs it asynchronously
        // and hands the result to AuthCallback.
        apiInterface.vendorAuth(buildGeoLocationInfo(0, true)).enqueue(AuthCallback())
    }

    fun buildGeoLocationInfo(requestId: Int, vendorDataRequested: Boolean): UserAuthRequestData {
        // A missing callback or a blank or whitespace-only geo state is sent as null.
        val geoLocState = commInterface?.getGeoLocState() ?: ""
        return UserAuthRequestData(
            geoLocationState = if (geoLocState.isBlank()) null else geoLocState,
            requestId = requestId,
            isVendorDataRequested = vendorDataRequested
        )
    }

    internal fun logBiEvent(biEvent: BIEvent) {
        // Round-trips through Gson to get a mutable JsonObject, so fields can be added without
        // changing BIEvent; the timestamp is epoch milliseconds as a string.
        val biEventJson = Gson().toJson(biEvent)
        val jsonObject = JsonParser.parseString(biEventJson) as JsonObject
        jsonObject.addProperty("timestamp", "${Date().time}")
        jsonObject.addProperty("appVersion", appVersion)
        Log.d("BI_EVENT", jsonObject.toString())
        dispatchBiEventJson(jsonObject.toString())
    }

    internal fun launchPokerActivity() {
        val commInterface = commInterface ?: return
        Intent(commInterface.getContext(), PokerLauncherActivity::class.java).apply {
            putExtra("PAYLOAD", userAuthData)
            putExtra("PACKAGE_NAME", commInterface.getPackageName())
            commInterface.getContext().startActivity(this)
        }
    }

    internal fun dispatchBiEventJson(biEventJson: String) {
        val commInterface = commInterface ?: return
        // An initiationPoint value gets a prefix, e.g. "lobby" becomes "POKER_lobby". Other fields
        // pass through unchanged.
        val jsonObject = JsonParser.parseString(biEventJson) as JsonObject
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
        // The 500 ms wait runs on the IO dispatcher and the write runs on Main. Until then,
        // start_up still sees the old authState.
        GlobalScope.launch(Dispatchers.IO) {
            Log.d("Poker", "Delaying 500 ms before resetting signal")
            delay(500)
            launch(Dispatchers.Main) {
                authState = 0
            }
        }
    }

}
