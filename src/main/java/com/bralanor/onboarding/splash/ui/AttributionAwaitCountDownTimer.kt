/*
 * Counts down millisInFuture milliseconds in one-second ticks. When it finishes, it checks a
 * runtime flag: if the flag is set, it cancels the model's timer and stops; otherwise it fires the
 * upgrade event and then asks the model to show the upgrade dialog or navigate.
 */
package com.bralanor.onboarding.splash.ui

import android.os.CountDownTimer
import android.util.Log

import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility

/**
 * CountDownTimer
 */
internal class AttributionAwaitCountDownTimer(private val model: SplashViewModel, millisInFuture: Long) :
    CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // You can monitor the progress here
    }
    override fun onFinish() {
        // An unset flag reads as false, so the upgrade path runs unless a response was recorded.
        if (RunTimeVarsUtility.getBooleanRunTimeVar("isNaeResponseReceived", false)) {
            Log.e(
                "SplashViewModel",
                "startAttributionTimer :: Got Response from the Nae Library. Now this functionality is not required"
            )
            model.mAttributionAwaitCountDownTimer?.cancel()
            return
        }
        model.fireAppUpgradeEvent()
        model.showUpgradeDialogOrNavigate()
    }
}
