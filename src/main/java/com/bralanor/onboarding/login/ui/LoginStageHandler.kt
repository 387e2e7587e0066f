/*
 * Maps a login-stage JSON object to an activity or view-model action chosen by its STAGE_NAME
 * string. Each branch reads its own fields with the org.json opt getters, so a missing key yields
 * a default value rather than an exception. A stage name that matches no branch, or a missing one,
 * does nothing. Its collector calls it on the main dispatcher, which the Toast and view calls here
 * rely on.
 */
package com.bralanor.onboarding.login.ui

import android.widget.Toast
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.onboarding.login.utils.LoginUtils
import kotlinx.coroutines.delay
import org.json.JSONObject

internal suspend fun handleLoginStage(stage: JSONObject, activity: LoginActivity) {
    // Field types differ per stage: REASON_CODE and TRANSACTION_ID are read as Long for mobile
    // verification but as Int and String for login_step_2.
    when (stage.optString("STAGE_NAME")) {
        "MOBILE_VERIFICATION_STEP" -> activity.startMobVerificationFlow(
            stage.optString("MOBILE"),
            false,
            stage.optBoolean("IS_LOGIN"),
            stage.optString("UNIQUE_IDENTIFIER"),
            stage.optLong("REASON_CODE"),
            stage.optString("CHALLENGE"),
            stage.optLong("TRANSACTION_ID")
        )

        "login_step_2" -> activity.startLoginStep2Flow(
            stage.optInt("REASON_CODE"),
            stage.optInt("USER_INPUT"),
            stage.optString("USER_NAME"),
            stage.optString("CHALLENGE"),
            stage.optString("TRANSACTION_ID")
        )

        "TWO_FACTOR_AUTH" -> activity.showTwoFactorAuthPage(
            stage.optString("USER_NAME"),
            stage.optString("PASSWORD"),
            stage.optString("LOGIN_ERROR"),
            stage.optInt("SOURCE")
        )

        "LAUNCH_LOBBY" -> {
            val destroySuziBeforeLobby = RunTimeVarsUtility.getBooleanRunTimeVar(
                "destroySuziBeforeLobby", true
            )
            if (destroySuziBeforeLobby) {
                activity.mViewModel.closeWebview()
            }
            // IS_LOBBY_LOADING_STARTED stops a repeated LAUNCH_LOBBY stage from launching the
            // lobby again, though the webview close above still runs each time.
            if (!activity.IS_LOBBY_LOADING_STARTED)
                activity.launchLobby(
                    stage.optBoolean("IS_DEMO_SHOWN"),
                    stage.optBoolean("IS_ADD_CASH_TO_BE_SHOWN"),
                    stage.optString("URL"),
                    stage.optString("SOURCE"),
                    stage.optBoolean("IS_USER_NAME_AUTO_ASSIGNED")
                )
        }

        //hide loader
        "HIDE_LOADER" -> activity.hideLoader()
        //show tutorial once, after a short delay
        "SHOW_TUTORIAL" -> {
            // The loaded flag is set on every SHOW_TUTORIAL stage, while isTutorialShown lets the
            // rest run only once unless it is reset.
            activity.mViewModel.isTutorialWebviewLoaded = true
            if (!activity.isTutorialShown) {
                activity.isTutorialShown = true
                activity.hideLoader()
                // The 50 ms pause after hiding the loader suspends this coroutine, and so the
                // collector, before full screen is entered.
                delay(50)

                activity.showFullScreen()

                activity.mViewModel.showTutorialWebview(stage.optString("END"))
                activity.mViewModel.trackTutorialViewShownAnalytics(stage.optString("END"))
            }
        }
        //show toast
        "SHOW_TOAST" -> {
            Toast.makeText(activity, stage.optString("MESSAGE"), Toast.LENGTH_LONG).show()
        }

        // track invalid otp error
        "AUTHENTICATE_API_FAILURE_EVENT" -> {
            activity.sendInValidOtpErrorAnalyticsEvent(
                stage.optString("EVENT_ID"),
                stage.optString("EVENT_NAME"),
                stage.optString("EVENT_ERROR")
            )
        }

        //track time diff between api and notifier
        "trackDataForApiAndNotifierTimeDiff" -> {
            activity.trackDataForApiAndNotifierTimeDiff()
        }

        //Unregister auto fill otp broadcast receiver
        "UNREGISTER_AUTO_FETCH_SMS" -> LoginUtils.unRegisterAutoFillOTPBR()
    }
}
