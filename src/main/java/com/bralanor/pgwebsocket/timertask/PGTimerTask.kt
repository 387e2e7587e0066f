/*
 * Base task whose run reports its id to PGTimerHandler, so the pending entry is removed.
 */
package com.bralanor.pgwebsocket.timertask

import android.util.Log
import java.util.TimerTask

open class PGTimerTask : TimerTask() {
    var m_iTimerId: Int = -1

    override fun run() {
        Log.d("TimerTask", "running")
        PGTimerHandler.onTimerEvent(m_iTimerId)
    }
}
