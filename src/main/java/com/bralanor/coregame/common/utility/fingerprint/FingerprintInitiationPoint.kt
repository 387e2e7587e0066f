package com.bralanor.coregame.common.utility.fingerprint

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger

import java.util.ArrayList

/**
 * Enum representing different Fingerprint initiation points
 * This enum maps user-friendly names to the point ids listed in the runtime vars
 */
enum class FingerprintInitiationPoint(val pointId: Int, val pointName: String) {
    FTD_SUCCESS(1, "FTD Success"),
    CASH_DEPOSIT_SUCCESS(2, "Cash Deposit Success"),
    WITHDRAWAL(3, "Withdrawal Request Placed"),
    KYC_SUCCESS(4, "KYC Success"),
    LOG_REG_SUCCESS(5, "Login/Registration Success"),
    DATA_DELETION_REQUEST(6, "Data Deletion Request Placed");

    companion object {
        const val TAG = "FPInitPoint"

        /**
         * Get FingerprintInitiationPoint from its point id
         * @param id The point id
         * @return FingerprintInitiationPoint enum or null if not found
         */
        fun fromId(id: Int): FingerprintInitiationPoint? {
            return values().find { it.pointId == id }
        }

        /**
         * Get FingerprintInitiationPoint from string (case-insensitive)
         * @param pointName The string representation of the initiation point
         * @return FingerprintInitiationPoint enum or null if not found
         */
        fun fromString(pointName: String): FingerprintInitiationPoint? {
            return values().find { it.pointName.equals(pointName, ignoreCase = true) }
        }
    }

    /**
     * Check if fingerprint SDK is enabled for this initiation point
     * @return true if SDK is enabled for this point, false otherwise
     */
    fun isSDKEnabled(): Boolean {
        return try {
            val sdkEnabledPoints = KrakenApplication.runtimeVars["fpSdkEnabledInitiationPoints"] as? ArrayList<Int>
            val isSdkEnabled = sdkEnabledPoints?.contains(pointId) ?: false
            Logger.d(TAG, "isSDKEnabled for $pointName and $pointId = $isSdkEnabled")
            isSdkEnabled
        } catch (e: Exception) {
            Logger.e("FingerprintInitiationPoint", "Error checking SDK enabled points: ${e.message}")
            CrashlyticsUtility.logException(e)
            false
        }
    }

    /**
     * Check if fingerprint is internally enabled for this initiation point
     * @return true if internally enabled for this point, false otherwise
     */
    fun isInternalEnabled(): Boolean {
        return try {
            val internalEnabledPoints = KrakenApplication.runtimeVars["fpInternalEnabledInitiationPoints"] as? ArrayList<Int>
            val isInternalEnabled = internalEnabledPoints?.contains(pointId) ?: false
            Logger.d(TAG, "isInternalEnabled for $pointName and $pointId = $isInternalEnabled")
            isInternalEnabled
        } catch (e: Exception) {
            Logger.e("FingerprintInitiationPoint", "Error checking internal enabled points: ${e.message}")
            CrashlyticsUtility.logException(e)
            false
        }
    }

    fun isAnyEnabled(): Boolean {
        return isSDKEnabled() || isInternalEnabled()
    }
}
