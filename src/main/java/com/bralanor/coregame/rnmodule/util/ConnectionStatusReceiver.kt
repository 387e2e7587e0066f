/*
 * A singleton broadcast receiver that, on each intent carrying extras, replaces its registered
 * ConnectivityManager network callback with a fresh one that watches cellular and Wi-Fi networks
 * offering internet. The callback keeps a shared connected flag, passes connect and disconnect
 * events to registered ConnectivityListener objects, and sends click-stream analytics events when
 * a network becomes available or is lost. It also stores one of the network's link addresses as
 * the IP_ADDRESS runtime variable. Listeners live in a lock-guarded list, and broadcasts iterate a
 * copy of it. The connectivity manager is fetched once, when the object is first accessed.
 */
package com.bralanor.coregame.rnmodule.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import java.util.Date
import org.json.JSONObject

object ConnectionStatusReceiver: BroadcastReceiver() {

    private val TAG = "ConnectionStatusReceiver"
    /**
     * Callback currently registered with the connectivity manager, or null before the first
     * onReceive; onReceive unregisters it before creating a new one, so repeated broadcasts do not
     * stack callbacks.
     */
    private var connectivityManagerCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Last known state, shared by the callbacks and by callers; it starts false until a callback
     * fires and is read and written without a lock.
     */
    private var isNetworkConnected = false
    /**
     * Callbacks iterate a snapshot of this list taken under its lock, and every change to it
     * holds the same lock.
     */
    private val connectivityListenerList: ArrayList<ConnectivityListener> = arrayListOf()
    private lateinit var connectivityManager: ConnectivityManager
    /**
     * Listeners run on the caller's thread, in registration order; because they iterate a copy, a
     * listener may register or unregister during the call without disturbing the loop.
     */
    internal fun broadcastConnectedCallback() {
        for (listener in synchronized(connectivityListenerList) { connectivityListenerList.toList() }) {
            Logger.d(TAG, "broadcastConnectedCallback: $listener")
            listener.networkConnected()
        }
    }

    internal fun broadcastDisconnectedCallback() {
        for (listener in synchronized(connectivityListenerList) { connectivityListenerList.toList() }) {
            Logger.d(TAG, "broadcastDisconnectedCallback: $listener")
            listener.networkDisconnected()
        }
    }

    /**
     * Methods may be called more than once in a row for the same state, because onAvailable and
     * onLost broadcast without checking the current flag.
     */
    interface ConnectivityListener {
        fun networkConnected()
        fun networkDisconnected()
    }

    /**
     * Runs on first access of the object, so KrakenApplication.applicationContext must already be
     * set by then.
     */
    init {
        connectivityManager = (KrakenApplication.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
    }

    /**
     * A new callback instance is built on each call; all instances share this object's flag and
     * listener list.
     */
    private fun getConnectivityManagerCallback(): ConnectivityManager.NetworkCallback {
        return object : ConnectivityManager.NetworkCallback() {
            /**
             * Capabilities can be null if the network is already gone; in that case, or without
             * internet capability, the flag, broadcast and analytics are all skipped.
             */
            override fun onAvailable(network: android.net.Network) {
                Logger.d(TAG, "onAvailable")
                super.onAvailable(network)
                val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    ConnectionStatusReceiver.setNetworkConnected(true)
                    broadcastConnectedCallback()
                    // The metadata is serialized here and then nested as a string field inside the
                    // event JSON built by sendConnectionAnalyticsEvent.
                    val metadataJson = JSONObject()
                    metadataJson.put("isConnected", ConnectionStatusReceiver.isNetworkConnected())
                    metadataJson.put("userId", PreferenceManager.getInstance().userId)
                    metadataJson.put("appVersion", "11000.82")
                    val metadata = metadataJson.toString()
                    sendConnectionAnalyticsEvent("onAvailable_method_invoked", "ConnectionStatusReceiver_callbacks", metadata)
                }

                // ipAdr code
                try{
                    // The address lookup runs whether or not the capability check above passed.
                    val linkProperties: LinkProperties? = connectivityManager.getLinkProperties(network)
                    var ipAdrNew : String? = null
                    val linkAddresses: List<LinkAddress>? = linkProperties?.linkAddresses
                    // Reads index 1, so a network with zero or one link address leaves IP_ADDRESS
                    // unchanged; with addresses [A, B], B's host address is stored.
                    if(linkAddresses!=null && linkAddresses.size > 1){
                        ipAdrNew = linkAddresses.get(1)?.address?.hostAddress

                        Logger.d(TAG, "ipAdrNew:: $ipAdrNew")
                        ipAdrNew?.let {
                            KrakenApplication.updateRuntimeVar("IP_ADDRESS",it)
                        }
                    }

                } catch (ex: Exception){
                    Logger.d(TAG, "ipAdr::crash")
                    ex.printStackTrace()
                    CrashlyticsUtility.logException(ex)
                    KrakenApplication.updateRuntimeVar("IP_ADDRESS","0.0.0.0")
                }

                // ipAdr code end
                Logger.e(TAG, "onAvailable :: isNetworkConnected :: ${ConnectionStatusReceiver.isNetworkConnected()}", true)
            }

            /**
             * Only state changes are broadcast, guarded by the current flag; here listeners are
             * notified before the flag flips, so one reading isNetworkConnected inside
             * networkConnected still sees false.
             */
            override fun onCapabilitiesChanged(network: android.net.Network, networkCapabilities: NetworkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    if (ConnectionStatusReceiver.isNetworkConnected().not()) {
                        broadcastConnectedCallback()
                        ConnectionStatusReceiver.setNetworkConnected(true)
                        Logger.e(TAG, "onCapabilitiesChanged :: isNetworkConnected :: True", true)
                    }
                } else {
                    // Any update lacking either capability counts as a disconnect, for example a
                    // network that has internet capability but is not yet validated.
                    if (ConnectionStatusReceiver.isNetworkConnected()) {
                        broadcastDisconnectedCallback()
                        ConnectionStatusReceiver.setNetworkConnected(false)
                        Logger.e(TAG, "onCapabilitiesChanged :: isNetworkConnected :: False", true)
                    }
                }
            }

            override fun onLost(network: android.net.Network) {
                Logger.d(TAG, "onLost")
                super.onLost(network)
                // The flag is cleared before the broadcast and without checking its previous
                // value, so the analytics metadata always reports isConnected as false.
                ConnectionStatusReceiver.setNetworkConnected(false)
                broadcastDisconnectedCallback()
                val metadataJson = JSONObject()
                metadataJson.put("isConnected", ConnectionStatusReceiver.isNetworkConnected())
                metadataJson.put("userId", PreferenceManager.getInstance().userId)
                metadataJson.put("appVersion", "11000.82")
                val metadata = metadataJson.toString()
                sendConnectionAnalyticsEvent("onLost_method_invoked", "ConnectionStatusReceiver_callbacks", metadata)
                Logger.e(TAG, "onLost :: isNetworkConnected :: ${ConnectionStatusReceiver.isNetworkConnected()}", true)
            }
        }
    }

    /**
     * The context parameter is unused; the callback is registered through the manager fetched at
     * init.
     */
    override fun onReceive(context: Context?, intent: Intent?) {

        Logger.e(TAG, "onReceive :: Called for ConnectionStatusReceiver...")

        if(intent == null || intent.extras == null) return

        if (connectivityManagerCallback != null) {
            Logger.e(TAG, "onReceive :: connectivityManagerCallback is not null..")
            try {
                // If unregistering throws, the failure is logged, and the old reference is
                // overwritten below regardless.
                connectivityManager.unregisterNetworkCallback(connectivityManagerCallback!!)
                connectivityManagerCallback = null
                Logger.e(TAG, "onReceive :: connectivityManagerCallback unRegistered")
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        }

        connectivityManagerCallback = getConnectivityManagerCallback()

        // Matches networks with either a cellular or a Wi-Fi transport that have internet
        // capability; validation is not required here, which is why onCapabilitiesChanged checks
        // for it.
        val networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManagerCallback?.let {
            try {
                // A registration failure is logged, the field keeps the unregistered callback, and
                // the "Registered" line below still prints.
                connectivityManager.registerNetworkCallback(networkRequest, it)
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }

            Logger.e(TAG, "onReceive :: connectivityManagerCallback Registered")
        }
    }
    /**
     * Sends the event under "clickStreamData" with an empty url and the current epoch time in
     * milliseconds as a string.
     */
    internal fun sendConnectionAnalyticsEvent(event: String, id: String, metadata: String) {
        val urlJsonArray = JSONObject()
        urlJsonArray.put("event", event)
        urlJsonArray.put("id", id)
        urlJsonArray.put("url", "")
        urlJsonArray.put("metadata", metadata)
        urlJsonArray.put("timestamp", Date().time.toString())
        val urlJsonArrayStr = urlJsonArray.toString()
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(urlJsonArrayStr)
        )
    }

    fun isNetworkConnected(): Boolean {
        return isNetworkConnected
    }

    /**
     * Public, so other code can override the flag; the next callback event overwrites it again.
     */
    fun setNetworkConnected(isNetworkConnected: Boolean) {
        this.isNetworkConnected = isNetworkConnected
    }

    /**
     * The contains check compares with equals, so registering the same listener twice still yields
     * one notification per broadcast.
     */
    fun registerConnectivityListener(connectivityListener: ConnectivityListener) {
        Logger.d(TAG, "registerConnectivityListener : $connectivityListener")
        synchronized(connectivityListenerList) {
            if (!connectivityListenerList.contains(connectivityListener)) {
                connectivityListenerList.add(connectivityListener)
            }
        }
    }

    /**
     * Removing a listener that is not in the list does nothing; a broadcast already iterating its
     * copy may still notify it once.
     */
    fun unregisterConnectivityListener(connectivityListener: ConnectivityListener) {
        Logger.d(TAG, "unregisterConnectivityListener : $connectivityListener")
        synchronized(connectivityListenerList) { connectivityListenerList.remove(connectivityListener) }
    }

    /**
     * As with unregistering, a broadcast in progress may still reach the cleared listeners from
     * its copy.
     */
    fun clearAllListeners() {
        Logger.d(TAG, "clearAllListeners")
        synchronized(connectivityListenerList) { connectivityListenerList.clear() }
    }

    /**
     * Returns the same flag as isNetworkConnected().
     */
    fun isConnected(): Boolean {return isNetworkConnected}

}
