/*
 * Broadcast receiver that turns crash and close notices from the poker app into host-side events,
 * choosing the path by the eventName extra; other names are ignored.
 */
package com.g24x7.pokerlibrary.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.g24x7.pokerlibrary.PokerCore
import com.g24x7.pokerlibrary.model.BIEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Date

class CrashReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {

            when(intent?.extras?.get("eventName")) {
                "poker_app_crash" -> {

                    val biEvent = BIEvent("poker_app_crash", null)
                    val biEventJson = Gson().toJson(biEvent)

                    // The Gson output is reparsed into a JsonObject so that timestamp, appVersion
                    // and userName can be added. The timestamp falls back to the current epoch
                    // milliseconds and is stored as a string, and a missing string extra becomes
                    // JSON null.
                    val jsonObject = JsonParser.parseString(biEventJson) as JsonObject
                    jsonObject.addProperty("timestamp", intent?.getLongExtra("timestamp", Date().time).toString())
                    jsonObject.addProperty("appVersion", intent?.getStringExtra("appVersion"))
                    jsonObject.addProperty("userName", intent?.getStringExtra("userId"))

                    Log.d("Poker", jsonObject.toString())

                    PokerCore.dispatchBiEventJson(jsonObject.toString())
                    PokerCore.commInterface?.onPokerCrashEvent(intent, 2004003)
                }

                "poker_app_closed" -> {

                    PokerCore.commInterface?.onPokerAppClosed()

                }
            }

        }
    }
}
