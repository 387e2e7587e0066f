/*
 * Mutable holder of balance, add-cash limit, kycStatus and a nullable OfflineLimit, defaulting to
 * zeros and null.
 */
package com.bralanor.coregame.common.utility.webview.data.addcash

import com.bralanor.coregame.common.model.webview.addcash.OfflineLimit

data class UserCashLimitsModel(
    var balance: Double = 0.0,
    var addCashLimit: Double = 0.0,
    var kycStatus: Int = 0,
    var offlineLimit: OfflineLimit? = null
)
