/*
 * A single-method callback that receives a device id, which may be null.
 */
package com.valdano.intent.sdk.contracts

fun interface DeviceIdListener {
    fun onDeviceIdAvailable(deviceId: String?)
}
