package com.bralanor.coregame.common.pc.security

/**
 * As a data class, equality, hashCode and copy cover every constructor field, timestamps included.
 * Every field after Illuminance except appVersion has a default, so callers may omit them.
 */
data class TouchData(
    val action: Int,
    val actionButton: Int,
    val id: Int,
    val x: Float,
    val y: Float,
    val toolType: Int,
    val buttonState: Int,
    val classification: Int,
    val metaState: Int,
    val flags: Int,
    val edgeFlags: Int,
    val pointerCount: Int,
    val historySize: Int,
    val eventTime: Long,
    val downTime: Long,
    val deviceId: Int,
    val source: Int,
    val pressure: Float,
    val precisionX: Float,
    val precisionY: Float,
    val isDeviceMoving: Boolean,
    val batteryStatus: Int,
    val proximity: Float,
    val Illuminance: Float,
    val roomId: Long = 0,
    val matchNumber: Int = 0,
    val touchObjectSize: Float = 0.0f,
    val appVersion: String,
    val sequenceId: Int = 0,
    val botEventsId:String = "",
    val anySuspiciousApps: Boolean = false,
    val isDiceAreaTouched: Boolean = false,
    val diceIndex: Int = -1
) {
}
