package com.bralanor.coregame.common.pc.security

/**
 * As a data class, equality, hashCode and copy cover every constructor field, timestamps included.
 * Every field after light except versionCode has a default, so callers may omit them.
 */
data class TouchData(
    val action: Int,
    val actionButton: Int,
    val actionIndex: Int,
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
    val xPrecision: Float,
    val yPrecision: Float,
    val isDeviceMoving: Boolean,
    val batteryPercentage: Int,
    val proximity: Float,
    val light: Float,
    val roomId: Long = 0,
    val matchNumber: Int = 0,
    val size: Float = 0.0f,
    val versionCode: String,
    val sequenceId: Int = 0,
    val eventUniqueId:String = "",
    val installedSuspiciousApps: Boolean = false,
    val isDiceTouched: Boolean = false,
    val diceIndex: Int = -1
) {
}
