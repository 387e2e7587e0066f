package com.g24x7.pokerlibrary.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.g24x7.pokerlibrary.PokerCore
import com.g24x7.pokerlibrary.model.BIEvent
import com.g24x7.pokerlibrary.util.PokerUtils
import com.google.gson.Gson

/**
 * Hands the authenticated user over to the poker app: opens it with the auth data and the host's
 * package (the poker app binds back to EventListenerService), or, when it is not installed, opens
 * its download page; InstallReceiver launches again once it is installed.
 */
class PokerLauncherActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pokerPackage = PokerUtils.getPokerPackageName()
        val launchIntent = packageManager.getLaunchIntentForPackage(pokerPackage)
        if (launchIntent != null) {
            launchIntent.putExtra("PAYLOAD", Gson().toJson(intent.getSerializableExtra("PAYLOAD")))
            launchIntent.putExtra("PACKAGE_NAME", intent.getStringExtra("PACKAGE_NAME"))
            launchIntent.putExtra("requestCode", PokerUtils.getRandomNumber())
            PokerCore.logBiEvent(BIEvent("poker_launch", true))
            startActivity(launchIntent)
        } else if (PokerCore.pokerDownloadUrl.isNotEmpty()) {
            Log.d("Poker", "Poker app not installed, opening download page")
            PokerCore.logBiEvent(BIEvent("poker_launch", false))
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PokerCore.pokerDownloadUrl)))
        }
        PokerCore.resetSignalAfterDelay()
        finish()
    }
}
