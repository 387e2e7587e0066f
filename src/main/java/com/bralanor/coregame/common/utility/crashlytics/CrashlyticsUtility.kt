/*
 * Sends log messages, exceptions, custom keys and a user identifier to Firebase Crashlytics
 * through one instance taken when the object first loads. The user id is set on first access and
 * again on every logException call; the device id is used whenever it can be read, and the passed
 * user id only as a fallback.
 */
package com.bralanor.coregame.common.utility.crashlytics

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.log.Logger
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.HashMap

object CrashlyticsUtility {

    private val firebaseCrashlyticsInstance: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
    private const val TAG = "CrashlyticsUtil"

    /**
     * Sets the user's information on startup.
     */
    init {
        setUserId(PreferenceManager.getInstance().userId.toString())
    }

    private fun setCustomKey(hashMap: HashMap<String, String>) {
        for ((key, value) in hashMap) {
            firebaseCrashlyticsInstance.setCustomKey(key, value)
        }

    }

    fun logError(errorMsg: String) {
        firebaseCrashlyticsInstance.log(errorMsg)
    }

    /**
     * Function to log the status of the application.
     *
     * @param exception  : Any exception in the application
     * @param userId     : User id in string format
     * @param customData : Hashmap with custom key-value pairs
     */
    fun logException(
        exception: Exception,
        userId: String = "",
        customData: HashMap<String, String> = HashMap()
    ) {
        setUserId(userId)
        try {
            // Writes into the caller's map, so any userId or sessionId entries it passed are
            // replaced by the stored values.
            customData["userId"] = PreferenceManager.getInstance().userId.toString()
            customData["sessionId"] = PreferenceManager.getInstance().ssid
            setCustomKey(customData)
        } catch (e: Exception) {
            Logger.e(TAG, "logException :: Exception in HashMap...")
        }
        firebaseCrashlyticsInstance.recordException(exception)

    }


    /**
     * Method to set userId in crashlytics
     */
    fun setUserId(userId: String) {
        val deviceId: String? = NativeUtil.getDeviceId(KrakenApplication.getApplicationContext())
        if (deviceId != null) {
            Logger.d(TAG, "setUserId:: deviceId = $deviceId")
            firebaseCrashlyticsInstance.setUserId(deviceId)
        } else {
            // Records a throwable noting the missing device id, so each fallback shows up as a
            // non-fatal report.
            firebaseCrashlyticsInstance.recordException(Throwable("$TAG:: DeviceId is null. Setting UserId = $userId"))
            firebaseCrashlyticsInstance.setUserId(userId)
        }
    }
}
