/*
 * Bound service that takes requests from other processes through a Messenger. Each message is
 * accepted only if its what field equals the process-wide code from PokerUtils. An accepted
 * message carries a Bundle in obj, and its requestType picks one path. The auth path runs the
 * vendor auth call and answers the sender's replyTo through JoinTableCallback. The journey path
 * forwards a web-view request to the host callback, the event path hands a BI JSON string to
 * PokerCore, and any other type is dropped without reply.
 */
package com.g24x7.pokerlibrary.service

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.util.Log
import com.g24x7.pokerlibrary.JoinTableCallback
import com.g24x7.pokerlibrary.PokerCore
import com.g24x7.pokerlibrary.model.WebviewData
import com.g24x7.pokerlibrary.util.PokerUtils

class EventListenerService : Service() {

    private val mMessenger : Messenger by lazy {
        Messenger(IncomingHandler())
    }

    override fun onBind(intent: Intent?): IBinder? {
        return mMessenger.binder
    }

    inner class IncomingHandler : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            val replyTo = msg.replyTo
            // A wrong code sends back a Bundle with authCode -1 under the same what, and nothing
            // else runs; with no replyTo the message is simply dropped.
            if(msg.what != PokerUtils.getRandomNumber()) {
                val responseBundle = Bundle()
                responseBundle.putInt("authCode", -1)
                replyTo?.send(Message.obtain(null, msg.what, responseBundle))
                return
            }

            val eventBundle = msg.obj as Bundle
            val requestType = eventBundle["requestType"]

            if(requestType == "auth") {

                Log.d("POKER", "Auth Request called")

                replyTo?.let {
                    val gameType =
                        if (eventBundle["gameType"] == "practice") 23 else 24
                    val authRequestData = PokerCore.buildGeoLocationInfo(gameType, false)
                    PokerCore.apiInterface.vendorAuth(authRequestData).enqueue(JoinTableCallback(eventBundle, replyTo))
                }

            }else if(requestType == "journey") {

                val journeyParam = eventBundle["journeyParam"] as String
                // The cast applies to the bundle value before concatenation, so a missing
                // initiationPoint throws; a value of lobby becomes POKER_lobby.
                val initiationPoint = "POKER_" + eventBundle["initiationPoint"] as String

                Log.d("Poker", "$journeyParam $initiationPoint")

                PokerCore.commInterface?.onWebViewRequest(
                    WebviewData(
                        journeyParam,
                        initiationPoint
                    )
                )

            }else if (requestType == "event") {

                val biEventJson = eventBundle["event"] as String

                PokerCore.dispatchBiEventJson(biEventJson)
            }
        }
    }
}
