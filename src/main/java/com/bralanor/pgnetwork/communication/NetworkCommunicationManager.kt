/*
 * Connects a module event bus to a NetworkManager. convert turns generic events into typed API and
 * cookie events. Each typed handler tags its request with a fresh UUID, stores the originating
 * event under that id in a map shared by all instances, and passes the work and the id to the
 * NetworkManager. The manager is given this object as its CommunicationInterface. Results
 * therefore return through sendResponseEvent or sendApiCallResponseEvent, which look up the id,
 * remove the entry, serialise the result to JSON and post a response event carrying the original
 * event data and callback data.
 */
package com.bralanor.pgnetwork.communication

import android.content.Context
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgnetwork.NetworkManager
import com.bralanor.pgnetwork.communication.events.ApiCallEvent
import com.bralanor.pgnetwork.communication.events.NetworkResponsePayload
import com.bralanor.pgnetwork.communication.events.ParseCookieEvent
import com.bralanor.pgnetwork.communication.events.RemoveCookieEvent
import com.bralanor.pgnetwork.communication.events.ReplicateCookieEvent
import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import com.bralanor.pgnetwork.model.ApiStatus
import com.bralanor.pgnetwork.utils.CommonConfig
import com.bralanor.pgnetwork.utils.CookieConfig
import com.bralanor.pgnetwork.utils.DebugLog
import com.bralanor.pgnetwork.utils.NetworkCommonData
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * spNameMap maps two keys to preference names and is handed to NetworkManager. commonConfig and
 * cookieConfig are copied into the global NetworkCommonData during construction.
 */
public class NetworkCommunicationManager(
    ctx: Context,
    url: String,
    commonHeader: HashMap<String, String> = HashMap(),
    controllerType: String = "retrofit",
    private val pgEventBus: PGEventBus,
    private val spNameMap: HashMap<String, String>? = hashMapOf(
        "cookie_list" to "com.rummycircle.network.cookies",
        "rememberMe" to "sprefLoggedInOnce"
    ),
    private val commonConfig: CommonConfig = CommonConfig(),
    private val cookieConfig: CookieConfig = CookieConfig(),
    private val isLogsEnabled: Boolean = true
) : PGModuleInterface, CommunicationInterface {

    companion object {
        /**
         * A single IO-dispatcher scope shared by every instance. sendApiCallResponseEvent launches
         * its flow collection here, so that work is not tied to the caller's coroutine.
         */
        val coScope = CoroutineScope(Dispatchers.IO)
        // Pending requests keyed by request id, used to route responses back to the originating event
        private val eventMap: ConcurrentHashMap<String, PGEvent> = ConcurrentHashMap()
        private var debugEnabled = true
        fun isDebugEnabled(): Boolean = debugEnabled
    }

    init {
        // Kotlin runs init blocks and property initialisers in declaration order, so this block
        // runs before TAG below exists and must use a literal tag.
        DebugLog.logDebug("NetworkComManager", "init")
        // debugEnabled lives in the companion, so the most recently constructed instance sets it
        // for all instances.
        debugEnabled = isLogsEnabled
    }

    private val TAG = "NetworkComManager"
    /**
     * Assigned in the next init block, and assigned again by the secondary constructor.
     */
    private var pgNetworkManager: NetworkManager
    /**
     * Fallback headers for API calls whose payload has no headerMap. It stays empty until
     * setCommonHeader replaces it; the whole map is swapped, not merged.
     */
    private var commonHeaderMap = HashMap<String, String>()

    init {
        pgEventBus.register(this)
        NetworkCommonData.commonConfig = commonConfig
        NetworkCommonData.cookieConfig = cookieConfig
        // Makes this object the CommunicationInterface that the manager reports results to.
        pgNetworkManager = NetworkManager(ctx, url, commonHeader, controllerType, this, spNameMap)
    }

    constructor(
        ctx: Context,
        url: String,
        commonHeader: HashMap<String, String> = HashMap(),
        controllerName: String = "retrofit",
        pgEventBus: PGEventBus,
        communicationInterface: CommunicationInterface
    ) : this(ctx, url, commonHeader, controllerName, pgEventBus) {
        // Runs after the primary constructor, which already built a manager with default
        // spNameMap, configs and logging. This replaces it with one that reports to the supplied
        // communicationInterface.
        pgNetworkManager = NetworkManager(ctx, url, commonHeader, controllerName, communicationInterface, spNameMap)
    }

    override fun getType(): String = "network"

    /**
     * Dispatches on the event name. For example, "api" yields ApiCallEvent.parse(event), while any
     * unlisted name such as "foo" leaves retEvent null and returns null.
     */
    override fun convert(event: PGEvent): PGEvent? {
        var retEvent: PGEvent? = null
        when (event.eventData.name) {
            "removecookie" -> {
                retEvent = RemoveCookieEvent.parse(event)
            }
            "api" -> {
                retEvent = ApiCallEvent.parse(event)
            }
            "parsecookie" -> {
                retEvent = ParseCookieEvent.parse(event)
            }
            "replicatecookie" -> {
                retEvent = ReplicateCookieEvent.parse(event)
            }
        }
        return retEvent
    }

    fun generateRequestID(): String {
        return UUID.randomUUID().toString()
    }

    @Subscribe
    fun onApiCallEvent(event: ApiCallEvent) {
        // The entry is stored before the manager is called, so a response arriving for this id can
        // find its originating event.
        val reqId = generateRequestID()
        eventMap.put(reqId, event)
        DebugLog.logDebug(TAG, "onApiCallEvent:: reqId = $reqId and eventMapSize = ${eventMap.size}")
        try {
            val apiCallPayload = event.apiCallPayload
            val apiType = apiCallPayload.apiType
            val url = apiCallPayload.url
            val contentType = apiCallPayload.contentType
            // A payload without headers uses commonHeaderMap as it stands at call time; before any
            // setCommonHeader call that is an empty map.
            val headerMap = apiCallPayload.headerMap ?: commonHeaderMap
            val data = apiCallPayload.data
            pgNetworkManager.apiCall(apiType, url, contentType, headerMap, data, reqId)
        } catch (e: Exception) {
            DebugLog.logError(TAG, "onApiCallEvent: $e")
            e.printStackTrace()
        }
    }

    @Subscribe
    fun onParseCookieEvent(event: ParseCookieEvent) {
        DebugLog.logDebug(TAG, "onParseCookieEvent")
        val reqId = generateRequestID()
        eventMap.put(reqId, event)
        try {
            // The payload is passed on unchanged; only the request id is added.
            pgNetworkManager.parseCookie(event.parseCookiePayload, reqId)

        } catch (e: Exception) {
            DebugLog.logError(TAG, "onParseCookieEvent: $e")
            e.printStackTrace()
        }
    }

    @Subscribe
    fun onRemoveCookieEvent(event: RemoveCookieEvent) {
        DebugLog.logDebug(TAG, "onRemoveCookieEvent")
        val reqId = generateRequestID()
        eventMap.put(reqId, event)
        try {
            // No payload is read from the event. The id alone lets the response be matched back.
            pgNetworkManager.removeCookie(reqId)

        } catch (e: Exception) {
            DebugLog.logError(TAG, "onRemoveCookieEvent: $e")
            e.printStackTrace()
        }
    }

    @Subscribe
    fun onReplicateCookieEvent(event: ReplicateCookieEvent) {
        DebugLog.logDebug(TAG, "onReplicateCookieEvent")
        val reqId = generateRequestID()
        eventMap.put(reqId, event)
        try {
            val oldDomain = event.replicateCookiePayload.oldDomain
            val newDomain = event.replicateCookiePayload.newDomain
            val url = event.replicateCookiePayload.url
            val cookieArray = event.replicateCookiePayload.cookieArray
            // All four payload fields are forwarded as-is along with the request id.
            pgNetworkManager.replicateCookie(oldDomain, newDomain, url, cookieArray, reqId)

        } catch (e: Exception) {
            DebugLog.logError(TAG, "onReplicateCookieEvent: $e")
            e.printStackTrace()
        }
    }

    /**
     * No synchronous handling; every request is answered through posted response events instead.
     */
    override fun processSyncRequest(event: PGEvent): PGEvent? {
        return null
    }

    override suspend fun sendApiCallResponseEvent(
        result: Flow<ApiResult<ApiResponse>>,
        errorCode: Int?,
        errorMsg: String?,
        requestID: String
    ) {
        try {
            DebugLog.logDebug(TAG, "sendApiCallResponseEvent:: reqId = $requestID")
            val resultList = ArrayList<ApiResult<ApiResponse>>()
            // The work is launched on coScope, so this function returns without waiting for the
            // flow to finish.
            coScope.launch {
                // Collect every non-loading result before answering the request
                result.collect {
                    // Loading states are dropped. For example, a flow emitting LOADING then
                    // SUCCESS produces a one-element list holding the SUCCESS result.
                    if (it.status != ApiStatus.LOADING) resultList.add(it)
                }
                if (eventMap.containsKey(requestID)) {
                    // Removing the entry means a later response with the same id falls into the
                    // else branch and is only logged.
                    val requestEvent = eventMap.remove(requestID)
                    val responsePayload = NetworkResponsePayload(
                        resultList,
                        errorCode,
                        errorMsg,
                        null
                    )
                    val builder = Gson().newBuilder()
                    builder.disableHtmlEscaping()
                    val postEvent = builder.create().toJson(responsePayload)
                    // The response keeps the request's event data and callback data, falling back
                    // to an empty EventInfo when the removed value is null.
                    val responseEvent = PGEvent(
                        requestEvent?.eventData ?: EventInfo(),
                        postEvent,
                        requestEvent?.callbackData
                    ).convertToResponse()
                    pgEventBus.postEvent(responseEvent)
                } else {
                    DebugLog.logError(TAG, "sendApiCallResponseEvent::request id not found = $requestID")
                    DebugLog.logError(TAG, "eventMapData:: size = ${eventMap.size}")
                    DebugLog.logError(TAG, "result = $result")
                }
            }

        } catch (e: Exception) {
            DebugLog.logDebug(TAG, "sendApiCallResponseEvent: $e")
            e.printStackTrace()
        }
    }

    override fun sendResponseEvent(
        result: Any?,
        errorCode: Int?,
        errorMsg: String?,
        requestID: String,
        success:Boolean
    ) {
        if (eventMap.containsKey(requestID)) {
            val requestEvent = eventMap.remove(requestID)
            // result is stringified before serialising. A null result becomes the text "null", and
            // an object becomes whatever its toString returns.
            val responsePayload = NetworkResponsePayload(
                result.toString(),
                errorCode,
                errorMsg,
                success
            )
            val builder = Gson().newBuilder()
            builder.disableHtmlEscaping()
            val postEvent = builder.create().toJson(responsePayload)
            val responseEvent = PGEvent(
                requestEvent?.eventData ?: EventInfo(),
                postEvent,
                requestEvent?.callbackData
            ).convertToResponse()
            pgEventBus.postEvent(responseEvent)
        } else {
            DebugLog.logError(TAG, "sendResponseEvent::request id not found:: $requestID")
            DebugLog.logError(TAG, "eventMapData:: size = ${eventMap.size}")
            DebugLog.logError(TAG, "result = $result")
        }
    }

    /**
     * Only affects later API calls whose payload omits headers; requests already issued are
     * unchanged.
     */
    fun setCommonHeader(headerMap: HashMap<String, String>) {
        DebugLog.logDebug(TAG, "setCommonHeader:: ${Gson().toJson(headerMap)}")
        commonHeaderMap = headerMap
    }

    /**
     * Writes to the global NetworkCommonData rather than the constructor's commonConfig field, so
     * the field keeps its original value.
     */
    fun setCommonConfig(config: CommonConfig) {
        DebugLog.logDebug(TAG, "setCommonConfig:: ${Gson().toJson(config)}")
        NetworkCommonData.commonConfig = config
    }

    /**
     * Like setCommonConfig, this replaces the global cookie settings shared through
     * NetworkCommonData.
     */
    fun setCookieConfig(config: CookieConfig) {
        DebugLog.logDebug(TAG, "setCookieConfig:: ${Gson().toJson(config)}")
        NetworkCommonData.cookieConfig = config
    }

}
