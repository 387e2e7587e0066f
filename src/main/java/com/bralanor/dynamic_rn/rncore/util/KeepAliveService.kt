package com.bralanor.dynamic_rn.rncore.util

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.bralanor.coregame.common.utility.log.Logger

/**
 * A started service with no work of its own: while it runs, the process that started it is kept
 * alive in the background. The system restarts it if it is killed.
 */
class KeepAliveService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.d(TAG, "onStartCommand")
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val TAG = "KeepAliveService"
    }
}
