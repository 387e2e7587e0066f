package com.bralanor.coregame.common.deeplink.handler

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * A running screen that takes deep links forwarded by KrakenApplication.handleUrl.
 */
interface DeeplinkHandlerActivity {
    fun canHandleUrl(url: Uri): Boolean

    fun isRunning(): Boolean

    fun finishDLHandlerActivity() {
        (this as? Activity)?.finish()
    }

    fun launchIntent(intent: Intent) {
        (this as? Activity)?.startActivity(intent)
    }
}
