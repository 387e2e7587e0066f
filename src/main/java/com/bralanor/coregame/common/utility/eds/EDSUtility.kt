/*
 * Singleton bridge between an EDS notifier socket and the Unity layer. initiateEDSSocket builds a
 * NotifierRequestHandler on a background coroutine from the stored user id, with EdsMessageHandler
 * as its message receiver. sendMessage and sendEDSRequestForZone then push outgoing requests
 * through that handler while it exists. Content for Unity goes out through sendMessageToUnity and
 * sendReconnectionMessageToUnity, which need a comm interface registered first by
 * setupCommInterface. The handler, comm interface, user id and ready flag are shared state;
 * closeNotifierRequestHandler and clearEDSBeforeLobbyClosure reset parts of it so a later init can
 * open a fresh socket.
 */
package com.bralanor.coregame.common.utility.eds

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.performance.PerformanceUtil
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.nativenotifierClient.config.ConfigProps
import com.bralanor.nativenotifierClient.handlers.NotifierRequestHandler
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

object EDSUtility {

    private val TAG: String = EDSUtility::class.java.simpleName
    /**
     * Channel id passed to every connection attempt made by initiateEDSSocket.
     */
    private const val RC_CHANNEL_ID: Int = 3
    private var eventCommInterface: ComplexLayerCommInterface? = null
    private var notifierRequestHandler: NotifierRequestHandler? = null
    /**
     * Read once when the object is first loaded and re-read by initiateEDSSocket, so sendMessage
     * and sendEDSRequestForZone use the value current at the last init.
     */
    private var userId: Long = PreferenceManager.getInstance().userId
    /**
     * Only stored and read here; closeNotifierRequestHandler and clearEDSBeforeLobbyClosure both
     * force it back to false.
     */
    private var clientReadyToReceiveMessages = false
    fun isClientReadyToReceiveMessages(): Boolean = clientReadyToReceiveMessages
    fun setClientReadyToReceiveMessages(isReady: Boolean) {
        clientReadyToReceiveMessages = isReady
    }

    @JvmName("setupCommInterface")
    fun setupCommInterface(commInterface: ComplexLayerCommInterface) {
        Logger.e(TAG, "setupCommInterface :: Event Comm setted up")
        eventCommInterface = commInterface
    }

    @JvmName("setProcessMessageFlag")
    fun setProcessMessageFlag(flag: Boolean) {
        Logger.e(TAG, "Process Message Flag is set to :: $flag")
        // Changes only EdsMessageHandler's processing flag; the socket and comm interface are left
        // as they are.
        EdsMessageHandler.setIsProcessMessage(flag)
    }

    @JvmName("closeNotifierRequestHandler")
    fun closeNotifierRequestHandler() {
        // Cleared before the try, so the flag is false even if closeSession throws.
        clientReadyToReceiveMessages = false
        Logger.i(TAG, "closeNotifierRequestHandler ::")
        try {
            if (notifierRequestHandler != null) {
                notifierRequestHandler?.closeSession()
                // Nulling the field lets the next initiateEDSSocket pass its null check; if
                // closeSession throws, the old handler stays and init keeps skipping.
                notifierRequestHandler = null
                Logger.i(TAG, "closeNotifierRequestHandler :: Closed")
            }
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            e.printStackTrace()
        }
    }

    @JvmName("clearEDSBeforeLobbyClosure")
    fun clearEDSBeforeLobbyClosure() {
        Logger.i(TAG, "clearEDSBeforeLobbyClosure ::")
        // Processing is stopped and queued messages dropped, but the socket handler itself stays
        // open.
        EdsMessageHandler.setIsProcessMessage(false)
        EdsMessageHandler.clearMessageQueue()
        Logger.e(
            TAG,
            "clearCommInterface:: Event comm cleared and clientReadyToProcessFlag set to false"
        )
        // From here on, both Unity send methods only log and report to Crashlytics until
        // setupCommInterface is called again.
        eventCommInterface = null
        clientReadyToReceiveMessages = false
    }

    /**
     * Opens the EDS socket only when a user id is known and no handler exists yet.
     * After the socket is closed the handler has to be reset to null.
     */
    @Synchronized
    @JvmName("initiateEDSSocket")
    fun initiateEDSSocket() {
        Logger.i(TAG, "initiateEDSSocket(): userId: $userId")
        // Refreshed before the check so a login after object load is picked up; the log line above
        // still prints the previous value.
        userId = PreferenceManager.getInstance().userId
        // Tracking is stopped only after initNotifierConn returns normally, so a zero user id or
        // an exception leaves it running.
        PerformanceUtil.startPerformanceTracking("EDS_INITIALIZATION")
        // With userId 0 only a log is written; with a non-zero id and an existing handler the call
        // does nothing at all.
        if (userId != 0L && notifierRequestHandler == null) {
            // The connection is set up off the caller's thread. The handler field is assigned
            // before launch, so a second call sees it and does not open another socket.
            val handler = NotifierRequestHandler()
            notifierRequestHandler = handler
            GlobalScope.launch {
                try {
                    handler.initNotifierConn(
                        UrlUtility.getEdsNotifierUrl(),
                        userId,
                        RC_CHANNEL_ID,
                        EdsMessageHandler,
                        ConfigProps().apply {
                            // Up to 3 reconnect attempts, with the retry delay taken from the
                            // runtime var and defaulting to 5000.
                            this.setNumberOfReconnectAttempts(3)
                            this.setRetryDelay(
                                RunTimeVarsUtility.getLongRunTimeVar(
                                    "edsSocketReconnectionTime", 5000
                                )
                            )
                        },
                        "12000.91", if (FlavorManager.isAnyRCFlavor()) 1 else 2,
                        PreferenceManager.getInstance().ssid
                    )
                    PerformanceUtil.stopPerformanceTracking("EDS_INITIALIZATION")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.i(TAG, "initiateEDSSocket(): Got Exception in initializing the NotifierRequestHandler: $e")
                    CrashlyticsUtility.logException(e)
                }
            }
        } else if (userId == 0L) {
            Logger.i(TAG, "initiateEDSSocket(): eds connection stopped as userId is empty")
        }

    }

    @JvmName("onEdsMessageHandled")
    fun onEdsMessageHandled() {
        Logger.d(TAG, "onEdsMessageHandled() :: Method called")
        EdsMessageHandler.handleNotify()
    }

    @JvmName("sendEDSRequestForZone")
    fun sendEDSRequestForZone(zoneId: String) {
        Logger.i(TAG, "sendEDSRequestForZone :: zoneId is $zoneId")
        // zoneId must parse as an Int, or toInt throws to the caller uncaught; with no handler
        // nothing is sent.
        notifierRequestHandler?.sendRequestForZone(userId, zoneId.toInt())
    }

    @JvmName("sendMessage")
    fun sendMessage(messageType: String, jsonStr: String) {
        try {
            if (notifierRequestHandler == null) {
                Logger.d(TAG, "sendMessage :: notifierRequestHandler is not initialized")
                return
            }
            var requestJsonObj = JSONObject(jsonStr)
            // userId and channelId overwrite any keys of the same name from the caller. Example:
            // jsonStr "{}" with userId 42 and channelId "7" is sent as
            // {"userId":42,"channelId":7}; a missing channelId becomes "null", fails toInt, and
            // the message is dropped in the catch.
            requestJsonObj.put("userId", userId.toInt())
            requestJsonObj.put(
                "channelId", KrakenApplication.runtimeVars["channelId"].toString().toInt()
            )
            notifierRequestHandler?.sendMessage(messageType, requestJsonObj.toString())

        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    @JvmName("sendReconnectionMessageToUnity")
    fun sendReconnectionMessageToUnity() {
        // A local copy gives a smart-cast to non-null and keeps a concurrent clear from nulling it
        // mid-call.
        var eventCommInterface = EDSUtility.eventCommInterface
        var commInterfaceExistFlag = false
        if (eventCommInterface != null) {
            val from = EventInfo("OnEDSSocketReconnected")
            val responseObject = JSONObject()
            responseObject.put("isSuccess", true)
            responseObject.put("result", "eds_socket_reconnected")
            val responseString = responseObject.toString()
            val to = EventInfo(to = "unity_native_callback")
            // Unity receives {"isSuccess":true,"result":"eds_socket_reconnected"}, routed from
            // OnEDSSocketReconnected to unity_native_callback.
            eventCommInterface.onRouterResponse(PGEvent(from, responseString, to), true, true)
            commInterfaceExistFlag = true
        }
        if (!commInterfaceExistFlag) {
            CrashlyticsUtility.logException(Exception("EDS - send Reconnection message to unity failed - comm null"))
            Logger.d(TAG, "sendReconnectionMessageToUnity :: comm interface is null")
        }
    }

    @Throws(JSONException::class)
    @JvmName("sendMessageToUnity")
    fun sendMessageToUnity(message: String?) {
        var eventCommInterface = EDSUtility.eventCommInterface
        var commInterfaceExistFlag = false
        if (eventCommInterface != null) {
            val from = EventInfo("OnEdsMessage")
            val responseObject = JSONObject()
            responseObject.put("isSuccess", true)
            // A null message makes JSONObject.put remove the key, so Unity then gets only
            // {"isSuccess":true}.
            responseObject.put("result", message)
            val responseString = responseObject.toString()
            val to = EventInfo(to = "unity_native_callback")
            eventCommInterface.onRouterResponse(PGEvent(from, responseString, to), true, true)
            commInterfaceExistFlag = true
        }
        if (!commInterfaceExistFlag) {
            CrashlyticsUtility.logException(Exception("EDS - send message to unity failed - comm null"))
            Logger.d(TAG, "sendMessagetounity :: comm interface is null")
        }
    }
}
