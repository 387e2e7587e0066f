/*
 * Logs the reason the minimum withdrawal amount request failed, at error level, and does nothing
 * else.
 */
package com.bralanor.onboarding.two_factor_auth.ui

import android.util.Log

internal suspend fun TwoFactorViewModel.onMinWithdrawAmountFetchFailed(errorResponse: String?){
    Log.e(TAG, "startFetchingMinWithdrawEvent :: Fetching minimum Withdraw Amount Api failed. Error is $errorResponse")
}
