/*
 * Parses the minimum withdrawal response and passes the amount, together with the user id, to the
 * repository's session check.
 */
package com.bralanor.onboarding.login.ui

import org.json.JSONObject

internal class MinWithdrawSuccessCallback(private val viewModel: LoginViewModel, private val userId: String?) {
    suspend operator fun invoke(data: String) {
        val minWithdrawJson = JSONObject(data)
        // optDouble returns NaN when the key is missing or not numeric, while a body that is not a
        // JSON object makes JSONObject throw.
        val minWithdrawAmount = minWithdrawJson.optDouble("minWithdrawalAmount")
        viewModel.mRepository.checkUserAndClearSprefUserSessionData(userId, minWithdrawAmount)
    }
}
