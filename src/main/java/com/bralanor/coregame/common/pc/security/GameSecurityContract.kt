/*
 * Declares pause and resume hooks, touch input, device-info sending, and paired start and stop
 * calls for sensor and touch tracking. Touch tracking takes a room, a match number and dice areas.
 */
package com.bralanor.coregame.common.pc.security

import android.view.MotionEvent
import com.bralanor.coregame.common.pc.models.DicePointsModel

interface GameSecurityContract {
    fun onPause()
    fun onResume()
    fun onTouchEvent(event: MotionEvent)
    fun sendDeviceInfo(fromBotConfig: Boolean)
    fun startSensorEvent()
    fun startTouchEvent(roomId: Long, matchNumber: Int, dicePointsModel: DicePointsModel)
    fun stopSensorEvent()
    fun stopTouchEvent()
}
