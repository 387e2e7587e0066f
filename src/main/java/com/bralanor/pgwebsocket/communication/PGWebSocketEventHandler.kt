/*
 * Connects bus requests to the websocket manager and sends back the answers. convert turns each of
 * the six request names into its typed event, and the bus delivers that event to the matching
 * subscriber. The subscriber files the event in the shared map under a fresh random id, writes the
 * id into the payload and hands the payload to the manager. The manager reports results through
 * onReceiveEvent with that id, which looks up the stored event and posts a response built from its
 * event data and callback data.
 */
package com.bralanor.pgwebsocket.communication

import android.content.Context
import android.util.Log
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgwebsocket.PGWebSocketManager
import com.bralanor.pgwebsocket.communication.events.ConnectWebSocketEvent
import com.bralanor.pgwebsocket.communication.events.DisconnectWebSocketEvent
import com.bralanor.pgwebsocket.communication.events.InternalWebSocketResponse
import com.bralanor.pgwebsocket.communication.events.RemoveWebSocketEvent
import com.bralanor.pgwebsocket.communication.events.SendMessageWebSocketEvent
import com.bralanor.pgwebsocket.communication.events.StartHeartBeatWebSocketEvent
import com.bralanor.pgwebsocket.communication.events.StopHeartBeatWebSocketEvent
import java.util.UUID
import org.greenrobot.eventbus.Subscribe

/**
 * The websocket module on the bus. Each request gets a fresh uniqueUUID; every socket result for
 * it (connected, message, disconnected, errors) is answered to the request's callback.
 */
class PGWebSocketEventHandler(private val context: Context, private val pgEventBus: PGEventBus) :
    PGModuleInterface, CommunicationInterface {

    companion object {
        private const val TAG = "PGWebSocketEventHandler"
        const val TYPE = "websocket"

        /**
         * Keyed by uniqueUUID; entries stay, as a socket keeps answering its connect request.
         */
        private val eventMap = HashMap<String, PGEvent>()
    }

    /**
     * This handler is passed in as the manager's CommunicationInterface, so every socket result
     * comes back through onReceiveEvent.
     */
    private val manager = PGWebSocketManager(this)

    init {
        // Registering makes the @Subscribe methods below receive the typed events that convert
        // produces.
        pgEventBus.register(this)
    }

    override fun getType(): String = TYPE

    /**
     * An unknown name returns null, and a parse that throws is logged and also returns null, so a
     * malformed payload never escapes as an exception.
     */
    override fun convert(pgEvent: PGEvent): PGEvent? = try {
        when (pgEvent.eventData.name) {
            "connect" -> ConnectWebSocketEvent.parse(pgEvent)
            "send" -> SendMessageWebSocketEvent.parse(pgEvent)
            "remove" -> RemoveWebSocketEvent.parse(pgEvent)
            "disconnect" -> DisconnectWebSocketEvent.parse(pgEvent)
            "startheartbeat" -> StartHeartBeatWebSocketEvent.parse(pgEvent)
            "stopheartbeat" -> StopHeartBeatWebSocketEvent.parse(pgEvent)
            else -> null
        }
    } catch (e: Exception) {
        Log.e(TAG, "convert: $e")
        null
    }

    /**
     * No websocket request is answered synchronously; all results arrive later through
     * onReceiveEvent.
     */
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? = null

    /**
     * A random UUID gives each request its own key even when the same socket is addressed twice.
     * The map is only touched under its own lock, the same lock onReceiveEvent takes.
     */
    private fun store(event: PGEvent): String {
        val uuid = UUID.randomUUID().toString()
        synchronized(eventMap) { eventMap[uuid] = event }
        return uuid
    }

    @Subscribe
    fun onConnect(event: ConnectWebSocketEvent) {
        // The id has to be in the payload before the manager sees it, because the manager tags its
        // results with it.
        event.parsedPayload.uniqueUUID = store(event)
        manager.connectSocket(event.parsedPayload)
    }

    @Subscribe
    fun onSend(event: SendMessageWebSocketEvent) {
        event.parsedPayload.uniqueUUID = store(event)
        manager.sendRequest(event.parsedPayload)
    }

    @Subscribe
    fun onRemove(event: RemoveWebSocketEvent) {
        event.parsedPayload.uniqueUUID = store(event)
        manager.closeSocket(event.parsedPayload)
    }

    @Subscribe
    fun onDisconnect(event: DisconnectWebSocketEvent) {
        event.parsedPayload.uniqueUUID = store(event)
        manager.checkSocket(event.parsedPayload)
    }

    @Subscribe
    fun onStartHeartBeat(event: StartHeartBeatWebSocketEvent) {
        event.parsedPayload.uniqueUUID = store(event)
        manager.sendMessage(event.parsedPayload)
    }

    @Subscribe
    fun onStopHeartBeat(event: StopHeartBeatWebSocketEvent) {
        event.parsedPayload.uniqueUUID = store(event)
        manager.disconnectSocket(event.parsedPayload)
    }

    override fun onReceiveEvent(response: InternalWebSocketResponse) {
        val event = synchronized(eventMap) { eventMap[response.uniqueUUID] }
        // A result whose id was never stored is logged and dropped without posting anything.
        if (event == null) {
            Log.e(TAG, "request id not found")
            return
        }
        // The response reuses the request's event data so the caller can match it, falls back to
        // an empty EventInfo when the request had no callback data, and carries the socket result
        // as its payload.
        pgEventBus.postEvent(PGEvent(event.eventData, response.result, event.callbackData ?: EventInfo()).convertToResponse())
    }
}
