/*
 * Reads the minimum withdrawal amount from a JSON response and passes it, with the user id, to the
 * repository.
 */
package com.bralanor.onboarding.two_factor_auth.ui

import org.json.JSONObject

internal suspend fun TwoFactorViewModel.onMinWithdrawAmountFetched(userId: String,response: String) {
    val data = JSONObject(response)
    // optDouble yields NaN when the key is missing or not numeric, so NaN can reach the repository
    // call.
    val minWithdrawalAmount = data.optDouble("minWithdrawalAmount")
    mRepository.checkUserAndClearSprefUserSessionData(userId, minWithdrawalAmount)
}
