/*
 * Keeps a registry of PGNeoSocket objects keyed by integer id inside one shared controller, and
 * routes each caller request to the matching socket. requestConnection builds and stores a socket,
 * and the other methods look one up by id and call into it, so for any id requestConnection must
 * run first or they return "SOCKET_NOT_EXIST". Each method returns a status string instead of
 * throwing: exceptions are logged and turned into text. The map is a plain HashMap with no
 * locking, and only creation of the controller itself is synchronized.
 */
package com.bralanor.pgwebsocket.controller

import android.util.Log
import com.bralanor.pgwebsocket.listener.WebSocketListener
import com.bralanor.pgwebsocket.socket.PGNeoSocket

/**
 * The constructor is private, so the companion's instance property is the only way to get a
 * controller.
 */
class SocketRequestController private constructor()
{
    private val tag = "SocketController"
    /**
     * Holds at most one socket per id, and entries leave only through removeSocket.
     */
    private val sockets = HashMap<Int, PGNeoSocket>()

    fun startSocket(socketId : Int) : String
    {
        return try {
            if (sockets.containsKey(socketId)) {
                val retrievedResponse = sockets[socketId]
                if (retrievedResponse != null) {
                    // The found socket is disconnected but keeps its map entry, so later calls for
                    // this id still reach it.
                    retrievedResponse.disconnect()
                    "SOCKET_ADDED"
                } else {
                    "NULL_SOCKET"
                }
            } else {
                "SOCKET_NOT_EXIST"
            }
        }
        catch (e : Exception)
        {
            // The stack trace goes to the log under the tag, and the caller gets "PGWebsocket
            // Exception - " plus the exception message; the other methods handle errors the same
            // way.
            Log.e("$tag Error", Log.getStackTraceString(e))
            "PGWebsocket Exception - ${e.message}"
        }
    }

    fun removeSocket(socketId : Int) : String
    {
        return try{
            // Checking first lets an unknown id report "SOCKET_NOT_EXIST" instead of remove
            // returning null unnoticed.
            if (sockets.containsKey(socketId))
            {
                // This drops the map entry and disconnects the removed socket.
                sockets.remove(socketId)?.disconnect()
                "SOCKET_REMOVED"
            }
            else
            {
                "SOCKET_NOT_EXIST"
            }
        }
        catch (e : Exception)
        {
            Log.e("$tag Error", Log.getStackTraceString(e))
            "PGWebsocket Exception - ${e.message}"
        }

    }


    fun stopHeartbeat(socketId: Int) : String
    {
        return try{
            if (sockets.containsKey(socketId))
            {
                val retrievedResponse = sockets[socketId]
                if (retrievedResponse != null)
                {
                    retrievedResponse.stopHeartbeat()
                    "STOPPING_HEARTBEAT"
                }
                else
                {
                    "NULL_SOCKET"
                }
            }
            else
            {
                "SOCKET_NOT_EXIST"
            }
        }
        catch (e : Exception)
        {
            Log.e("$tag Error", Log.getStackTraceString(e))
            "PGWebsocket Exception - ${e.message}"
        }
    }

    fun startHeartbeat(socketId: Int, msg : String) : String
    {
        return try {
            if (sockets.containsKey(socketId)) {
                val retrievedResponse = sockets[socketId]
                if (retrievedResponse != null) {
                    // msg is handed to the socket through setSocketData, and the status only means
                    // that call returned without throwing.
                    retrievedResponse.setSocketData(msg)
                    "STARTING_HEARTBEAT"
                } else {
                    "NULL_SOCKET"
                }
            } else {
                "SOCKET_NOT_EXIST"
            }
        }
        catch (e : Exception)
        {
            Log.e("$tag Error", Log.getStackTraceString(e))
            "PGWebsocket Exception - ${e.message}"
        }
    }

    fun sendMessage(socketId: Int, msg : String) : String
    {
        return try{
            if (sockets.containsKey(socketId))
            {
                val retrievedResponse = sockets[socketId]
                if (retrievedResponse != null)
                {
                    // Returns the same "SOCKET_ADDED" text as startSocket, so the two cannot be
                    // told apart by status alone.
                    retrievedResponse.send(msg)
                    "SOCKET_ADDED"
                }
                else
                {
                    "NULL_SOCKET"
                }
            }
            else
            {
                "SOCKET_NOT_EXIST"
            }
        }
        catch (e : Exception)
        {
            Log.e("$tag Error", Log.getStackTraceString(e))
            "PGWebsocket Exception - ${e.message}"
        }
    }

    fun requestConnection(uuid: String, uri: String, socketId: Int, connectTimeout : Long, pingInterval : Long, maxRetries : Int, retryInterval : Int, listenerInterface: WebSocketListener) : String
    {
        return try{
                // If the constructor throws, nothing is stored and any earlier socket for this id
                // stays registered and connected.
                val socket = PGNeoSocket(uuid, uri, socketId, connectTimeout, pingInterval, maxRetries, retryInterval, listenerInterface)
            // A socket already under this id is overwritten and then disconnected.
            sockets.put(socketId, socket)?.disconnect()
            "SOCKET_CONNECTION_REQUESTED"
        }
        catch (e : Exception)
        {
            Log.e("$tag Error", Log.getStackTraceString(e))
            "PGWebsocket Exception - ${e.message}"
        }
    }

    companion object {

        @Volatile
        private var INSTANCE : SocketRequestController? = null

        // Double-checked locking so only one controller is ever created
        val instance : SocketRequestController get() {
            // The unlocked read serves every call after the first; the repeat check inside
            // synchronized stops two threads that both saw null from each building a controller.
            return INSTANCE ?:
            synchronized(this) {
               INSTANCE ?: SocketRequestController().also { INSTANCE = it }
            }
        }

    }
}
