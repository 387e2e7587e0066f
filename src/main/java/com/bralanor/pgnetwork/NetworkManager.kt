/*
 * Wraps a network controller picked by name from a factory, together with a cookie store built
 * from the context, and reports results to an optional communication interface. Both helpers are
 * created once, when NetworkManager is built. Requests go through apiCall, which returns the
 * controller's flow. The cookie methods act on the store and then send a fixed message or the
 * replicated cookie list. An event is sent only when a correlation id is given and a communication
 * interface is present.
 */
package com.bralanor.pgnetwork

import android.content.Context
import android.net.ConnectivityManager
import com.bralanor.pgnetwork.communication.CommunicationInterface
import com.bralanor.pgnetwork.communication.NetworkCommunicationManager
import com.bralanor.pgnetwork.communication.events.ParseCookiePayload
import com.bralanor.pgnetwork.controller.NetworkController
import com.bralanor.pgnetwork.factory.NetworkControllerFactory
import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import com.bralanor.pgnetwork.utils.ApiType
import com.bralanor.pgnetwork.utils.CookieStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class NetworkManager(
    ctx: Context,
    url: String,
    private val commonHeader: HashMap<String, String> = hashMapOf(), // common headers to be sent in each request
    controllerName: String = "retrofit",
    private val communicationController: CommunicationInterface? = null,
    private val spNameMap: HashMap<String, String>? = hashMapOf(
        "cookie_list" to "com.rummycircle.network.cookies",
        "rememberMe" to "sprefLoggedInOnce"
    )
) {
    private val cookieUtils: CookieStore = CookieStore.create(ctx)
    private var networkController: NetworkController =
        NetworkControllerFactory.instance.create(controllerName, url, ctx, commonHeader)

    fun apiCall(
        apiType: ApiType,
        url: String,
        contentType: String?,
        headerMap: HashMap<String, String>,
        body: String?,
        correlationId: String? = null
    ): Flow<ApiResult<ApiResponse>> {
        // The event sender gets this same flow object that is returned to the caller.
        val response = networkController.apiCall(apiType, contentType, url, headerMap, body)
        correlationId?.let {
            // This coroutine is launched without waiting for it, so apiCall returns before the
            // event is sent. With no communication interface, nothing is sent.
            NetworkCommunicationManager.coScope.launch {
                communicationController?.sendApiCallResponseEvent(response, correlationId = it)
            }
        }
        return response
    }

    fun isConnected(applicationContext: Context): Boolean {
        // If the service lookup gives null, the method returns false instead of throwing.
        val connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val activeNetwork = connectivityManager.activeNetworkInfo
        // A network that is still connecting counts as connected. With no active network, the
        // result is false.
        return activeNetwork?.isConnectedOrConnecting ?: false
    }

    // communication methods
    fun parseCookie(parseCookiePayload: ParseCookiePayload, correlationId: String? = null) {
        // looked up but not used further
        spNameMap?.get("sprefLoggedInOnce")
        cookieUtils.parseCookie(parseCookiePayload)
        correlationId?.let {
            communicationController?.sendResponseEvent(
                message = "Cookie Parsing Started",
                correlationId = correlationId,
                success = true
            )
        }
    }

    fun removeCookie(correlationId: String? = null) {
        cookieUtils.clear()
        // Flush runs after clear, so it acts on the emptied store.
        cookieUtils.flush()
        correlationId?.let {
            communicationController?.sendResponseEvent(
                message = "Cookies Removed",
                correlationId = correlationId,
                success = true
            )
        }
    }

    fun replicateCookie(
        oldDomain: String,
        newDomain: String,
        url: String,
        additionalCookies: Array<String>?,
        correlationId: String? = null
    ): List<String> {
        // The single domain and url are each wrapped in one-element arrays. For example, newDomain
        // "b.com" becomes loginDomain ["b.com"].
        val sendCookies = cookieUtils.replicateCookie(
            matchDomain = oldDomain,
            loginDomain = arrayOf(newDomain),
            cookies = arrayOf(url),
            additionalCookies = additionalCookies
        )
        correlationId?.let {
            communicationController?.sendResponseEvent(
                message = sendCookies,
                correlationId = it,
                success = true
            )
        }
        // The same list sent as the event message is returned to the caller.
        return sendCookies
    }
}
