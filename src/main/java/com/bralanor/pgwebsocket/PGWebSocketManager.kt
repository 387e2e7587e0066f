package com.bralanor.pgwebsocket

import android.util.Log
import com.bralanor.pgwebsocket.communication.CommunicationInterface
import com.bralanor.pgwebsocket.communication.events.InternalWebSocketResponse
import com.bralanor.pgwebsocket.communication.events.parser.CreateSocketRequest
import com.bralanor.pgwebsocket.communication.events.parser.SocketWithMessageRequest
import com.bralanor.pgwebsocket.communication.events.parser.SocketWithoutMessageRequest
import com.bralanor.pgwebsocket.controller.SocketRequestController
import com.bralanor.pgwebsocket.listener.WebSocketListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Class which will be responsible for handling requests from all the clients
 */
internal class PGWebSocketManager(private val mCommunication: CommunicationInterface) : WebSocketListener {
    private val controller: SocketRequestController = SocketRequestController.instance;
    private val tag = "PGWebSocketManager"

    /**
     * Method for adding a new socket connection
     * @param requestInfo Request Info from the library
     */
    fun connectSocket(requestInfo: CreateSocketRequest) {
        GlobalScope.launch(Dispatchers.IO) {
            Log.e(tag, "connectRequest :: Socket Id is :: ${requestInfo.socketID}")
            controller.requestConnection(
                    requestInfo.uniqueUUID,
                    requestInfo.hostURL,
                    requestInfo.socketID,
                    requestInfo.pongInterval,
                    requestInfo.heartbeatInterval,
                    requestInfo.heartbeatResponse,
                    requestInfo.connectionTimeout,
                    this@PGWebSocketManager
            )
        }
    }

    /**
     * Method to send any generic message over the socket connection
     * @param socketInfo Request Info from the library
     */
    fun sendRequest(socketInfo: SocketWithMessageRequest) {
        GlobalScope.launch(Dispatchers.IO) {
            sendResponseToHandler(
                    socketInfo.uniqueUUID,
                    controller.sendMessage(
                            socketInfo.socketID,
                            socketInfo.msg
                    ),
                    socketInfo.socketID
            )
        }
    }

    /**
     * Method to close the socket connection
     * @param socketInfo Request Info from the library
     */
    fun closeSocket(socketInfo: SocketWithoutMessageRequest) {
        GlobalScope.launch(Dispatchers.IO) {
            sendResponseToHandler(
                    socketInfo.uniqueUUID,
                    controller.removeSocket(socketInfo.socketID),
                    socketInfo.socketID
            )
        }
    }

    /**
     * Method to check the status of the socket connection
     * @param socketInfo Request Info from the library
     */
    fun checkSocket(socketInfo: SocketWithoutMessageRequest) {
        GlobalScope.launch(Dispatchers.IO) {
            sendResponseToHandler(
                    socketInfo.uniqueUUID,
                    controller.startSocket(socketInfo.socketID),
                    socketInfo.socketID
            )
        }
    }

    /**
     * Method to start sending heartbeat messages to the client
     * @param socketInfo Request Info from the library
     */
    fun sendMessage(socketInfo: SocketWithMessageRequest) {
        GlobalScope.launch(Dispatchers.IO) {
            sendResponseToHandler(
                    socketInfo.uniqueUUID,
                    controller.startHeartbeat(
                            socketInfo.socketID,
                            socketInfo.msg
                    ),
                    socketInfo.socketID
            )
        }
    }

    /**
     * Method to stop sending heartbeat messages to the client
     * @param socketInfo Request Info from the library
     */
    fun disconnectSocket(socketInfo: SocketWithoutMessageRequest) {
        GlobalScope.launch(Dispatchers.IO) {
            sendResponseToHandler(
                    socketInfo.uniqueUUID,
                    controller.stopHeartbeat(socketInfo.socketID),
                    socketInfo.socketID
            )
        }
    }

    /**
     * Method to send the responses back to the library
     * @param result The result that is to be sent back to the library
     * @param socketID The socket id associated with the result
     */
    fun sendResponseToHandler(uuid:String, result: String, socketID: Int) {
        val response = InternalWebSocketResponse(uuid, socketID, ResponseFormatter.toResultJson(result))
        Log.e(tag, "sendResponseToHandler :: Response Data is :: ${ResponseFormatter.toResultJson(result)}")
        mCommunication.onReceiveEvent(response)
    }

    /**
     * Method to get notified back from the socket when the socket gets closed
     * @param socketID The socket id associated with the result
     */
    override fun onClose(uniqueUUId: String, socketID: Int) {
        Log.e(tag, "Socket Disconnected :: Socket Id :: $socketID")
        sendResponseToHandler(uniqueUUId, "SOCKET_DISCONNECTED", socketID)
    }

    /**
     * Method to get notified back from the socket when a message is received
     * @param socketID The socket id associated with the result
     * @param msg The message that was received
     */
    override fun onCloseWithMessage(uniqueUUId: String, socketID: Int, msg: String) {
        Log.e(tag, "Message Received $msg :: Socket Id :: $socketID")
        sendResponseToHandler(uniqueUUId, "MESSAGE_RECEIVED", socketID)
    }

    /**
     * Method to get notified back from the socket when the socket gets connected
     * @param socketID The socket id associated with the result
     */
    override fun onError(uniqueUUId: String, socketID: Int) {
        Log.e(tag, "Socket Connected :: Socket Id :: $socketID")
        sendResponseToHandler(uniqueUUId, "SOCKET_ADDED", socketID)
    }

    /**
     * Method to get notified back from the socket when the socket error arrives with a message
     * @param socketID The socket id associated with the result
     * @param error Any error message that is to be sent back
     */
    override fun onErrorWithMessage(uniqueUUId: String, socketID: Int, error: String) {
        Log.e(tag, "Got Error $error :: Socket Id :: $socketID")
        sendResponseToHandler(uniqueUUId, "PGWebsocket Exception - $error", socketID)
    }
}
