/*
 * Logs the failed minimum withdrawal request's error text under the view model's TAG and does
 * nothing else.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal class MinWithdrawErrorCallback(private val viewModel: LoginViewModel) {
    suspend operator fun invoke(error: String) {
        Log.e(viewModel.TAG, "startFetchingMinWithdrawEvent :: Fetching minimum Withdraw Amount Api failed. Error is $error")
    }
}
