/*
 * Runs delayed callbacks on one shared background Timer and gives each scheduled PGTimerTask a
 * rising integer id that callers use to cancel it. The map holds only tasks still pending, and an
 * entry leaves it when the task is cancelled or fires.
 */
package com.bralanor.pgwebsocket.timertask

import android.util.Log
import java.util.Collections
import java.util.Timer

object PGTimerHandler {
    var tmrPGTimer: Timer? = null
    /**
     * Pending tasks by id. Every access locks on this map, so a lookup and its removal happen as
     * one step.
     */
    var objMap: MutableMap<Int, PGTimerTask?> = Collections.synchronizedMap(HashMap())

    var iCount: Int = 0

    fun setPGTimeout(iTimeMs: Long, objTimer: PGTimerTask): Int {
        synchronized(objMap) {
            // The Timer thread is started lazily, on the first timeout.
            if (tmrPGTimer == null) {
                tmrPGTimer = Timer("PGTimerThread")
            }

            // Restart the id counter before it overflows
            if (iCount == Int.MAX_VALUE) iCount = 0

            iCount++
            objTimer.m_iTimerId = iCount
            objMap.put(iCount, objTimer);
            tmrPGTimer?.schedule(objTimer, iTimeMs);
            return iCount
        }
    }

    fun clearPGTimeout(iTimerId: Int) {
        synchronized(objMap) {
            val objTimerTask: PGTimerTask? = objMap.get(iTimerId)
            if (objTimerTask != null) {
                objMap.remove(iTimerId)
                objTimerTask.cancel()
            }
        }
    }

    fun onTimerEvent(iTimerId: Int) {
        Log.d("TimerHandler", "running")
        synchronized(objMap) {
            if (objMap.get(iTimerId) != null) {
                objMap.remove(iTimerId)
            }
        }
    }
}
