/*
 * Reacts to package broadcasts: when the data string names the poker package, it logs a
 * poker_install_response BI event and then launches the poker activity.
 */
package com.g24x7.pokerlibrary.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.g24x7.pokerlibrary.PokerCore
import com.g24x7.pokerlibrary.model.BIEvent

class InstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            Log.d("DeepLink", "Returning as intent is null")
            return
        }

        // This is a prefix match, so a package name that extends the expected one also passes.
        if(intent.dataString.startsWith("package:${PokerUtils.getPokerPackageName()}")) {
            PokerCore.logBiEvent(BIEvent("poker_install_response", true))
            Log.d("DeepLink", "Launching activity")
            PokerCore.launchPokerActivity()
        } else {
            Log.d("DeepLink", "Returning as intent doesn't have poker package name")
        }
    }
}
