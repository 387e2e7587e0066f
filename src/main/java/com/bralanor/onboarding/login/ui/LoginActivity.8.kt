package com.bralanor.onboarding.login.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.common.webview.WebviewRefreshRunnable
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.utils.LoginConstants
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueError
import org.json.JSONObject

class LoginActivity : AppCompatActivity(), View.OnClickListener, View.OnFocusChangeListener, SmsRetrieverCallback,
    ITrueCallback, KeyBoardStatusListener {
     lateinit var mBinding:ActivityLoginBinding
    private var mobile: String = ""
    private var reasonCode: Long? = null
    private var isOldLoginScreenShown : Boolean = false
    var isOTPScreenShown : Boolean = false
    private var isLogin: Boolean? = null
    var registrationFormShown = false
        private set
    var registrationFormAnimated = false
        private set
    private var apiCallStartTime: Long = 0
    private var apiCallSource: String = ""
    private var isAgeGatingDialogShown = false
    var isPasswordScreenShown = false
    var CTAClicked = false
    private var hasUserConfirmedEighteenPlus = false
    private var trueCallerDialogShown = false
    var isAutoLogin = false
    /**
     * Starts at 6, the same fallback value onClick uses.
     */
    private var journeyType = 6
    private var status: Int = 0
    private  var validInviteCodeEntered = false

    private fun startResendOtpTimer(){
        mBinding.editTextErrorTV.visibility = View.GONE
        mBinding.mobileNumberCL.background = resources.getDrawable(R.drawable.edit_text_bg)
        mBinding.mobileEt.setText("")
        // Marks the OTP screen as shown so back navigation leaves it. The resend and call-OTP
        // paths both reset the field and the error through this method.
        isOTPScreenShown = true
        mBinding.btnGetOtpOnCall.visibility = View.GONE
        mBinding.notReceivedOtpTV.visibility = View.INVISIBLE
        mViewModel.startResendOtpTimer()
    }

    private fun startTrueCallerLogin() {
        if (mViewModel.getABConfigValue()?.showTrueCallerDialog() == true) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (LoginUtils.isTrueCallerUsable()) {
                    // Set before the profile request so the result callbacks can tell the dialog
                    // was opened.
                    trueCallerDialogShown = true
                    LoginUtils.getTrueCallerProfile(this)
                    mViewModel.trackEvents("gtm.shown",
                        "true_caller_popup_shown",
                        "",
                        mViewModel.getRegRevampMetaData(
                            "",
                            null,
                            null,
                            null,
                            null,
                            -1,
                            -1
                        ))
                }
            }
        }
    }

    internal fun trackDataForApiAndNotifierTimeDiff() {
        mViewModel.trackDataForApiAndNotifierTimeDiff(apiCallStartTime, apiCallSource)
    }
    private fun trackRegistrationCTAClickEvent() {
        val extraValues = mViewModel.getRegRevampMetaData(mBinding.mobileEt.text.toString(), "", null, null, null, -1, -1)
        val meta = MobMandatoryRegMetadata.getMetadataExtra(
            MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(
                extraValues,
                LoginConstants.TRACKING_KEYPAD_CLICK_METADATA, false
            ), MobMandatoryRegMetadata.Source.RC
        )
        val taxAnomyData = JSONObject()
        // The WhatsApp toggle is sent as 1 or 0, not as a boolean.
        taxAnomyData.put("whatsapp_toggle_status", if (mBinding.WAToggle.isChecked) 1 else 0)
        taxAnomyData.put("click_type", if (isAutoLogin) "auto" else "manual")
        sendTaxanomyAnalytics(
            "get_started_with_mobile_clicked",
            "",
            meta,
            taxAnomyData.toString()
        )
    }

    internal fun validInviteCodeEntered() {
        // Any length other than 8, including empty, is treated as invalid.
        if(mBinding.inviteCodeEt.text.toString().length == 8){
            validInviteCodeEntered = true
            mBinding.clearInviteCodeIv.visibility = View.GONE
            mBinding.validInviteCodeTickIv.visibility = View.VISIBLE
            setInviteCodeCrossButtonVisibility()
            val mobMandatoryRegMetadata = mViewModel.getRegistrationPageMetadata("email", "", "")
            mViewModel.sendAnalyticsForInviteCodeCases("view_displayed", "have_an_invite_code_tick", "have_an_invite_code_tick_shown",mobMandatoryRegMetadata)
        }else{
            inValidInviteCodeEntered(getString(R.string.invalid_invite_code))
        }
    }

    private fun verifyInviteCode(){
        val inviteCodeEntered = mBinding.inviteCodeEt.text.toString()
        // Empty input is ignored. Lengths 1 to 7 show an error. Only exactly 8 characters reach
        // the server check.
        if(inviteCodeEntered.length in 1..7) inValidInviteCodeEntered(resources.getString(R.string.invalid_invite_code))
        else if(inviteCodeEntered.length == 8) {
            LoginUtils.hideKeyboard(this)
            mViewModel.verifyInviteCode(inviteCodeEntered)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun hideKeyboardOnTouch() {
        mBinding.parentLayout.setOnTouchListener { _, _ ->
            LoginUtils.hideKeyboard(this)
            // Returning false leaves the touch unconsumed, so child views still receive it.
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 is handled. Other results go to super alone.
        if (requestCode == 100) {
            // Uses the same AB flag and API-level gates as startTrueCallerLogin.
            if (mViewModel.getABConfigValue()?.showTrueCallerDialog() == true) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    showLoader()
                    // A cancelled or failed result reports a failure here. The result is still
                    // passed on to handleTrueCallerActivityResult below when the SDK is usable.
                    if (resultCode != Activity.RESULT_OK) {
                        onFailureProfileShared(TrueError(12))
                    }
                    if (LoginUtils.isTrueCallerUsable()) { LoginUtils.handleTrueCallerActivityResult(this, requestCode, resultCode, data) }
                }
            }
        }
    }

    override fun onBackPressed() {
        LoginUtils.hideKeyboard(this)
        // The OTP screen returns to whichever entry screen led to it.
        if (isOTPScreenShown) {
            if (isOldLoginScreenShown) {
                showOldLoginScreen()
            } else {
                showSignUpScreen()
            }
        } else if (isAgeGatingDialogShown && !registrationFormAnimated) {
            showRegScreenFromAgeGating()
        } else if (registrationFormAnimated) {
            // Runs the refresh after 150 ms on the main thread instead of leaving the screen.
            Handler(Looper.getMainLooper()).postDelayed(WebviewRefreshRunnable(this, 1), 150L)
        } else {
            // Closes every activity in the task, then ends the process.
            finishAffinity()
            System.exit(0)
        }
    }

    override fun onClick(view: View?) {
        // Computed on every click, before dispatch, so the resend and call-OTP branches send the
        // journey type for the current screen state. A sign-up with the old login hidden gives 8.
        // A known reasonCode whose OTP did not go to mobile gives 7. Anything else gives 6.
        journeyType = if (isLogin == false && !isOldLoginScreenShown) {
            8
        } else {
            // Copies the mutable property into a local so the null check smart-casts it for
            // isOTPSentToMobile.
            val reasonCode = reasonCode
            if (reasonCode != null && !LoginUtils.isOTPSentToMobile(reasonCode)) {
                7
            } else {
                6
            }
        }
        when (view?.id) {
            R.id.haveInviteCodeTv -> {
                mViewModel.sendAnalyticsForInviteCodeCases("clicked", "have_an_invite_code", "have_an_invite_code_clicked",mViewModel.getRegistrationPageMetadata("phone","",""))
                showInviteCodeField()
            }
            R.id.clearInviteCodeIv ->{
                // The first tap empties the field. A tap on an already empty field removes the
                // invite code state through clearInviteCode.
                if(mBinding.inviteCodeEt.text.isNotEmpty()) mBinding.inviteCodeEt.setText("")
                else clearInviteCode()
            }
            R.id.signup_with_mobileTV -> showSignUpScreen()
            R.id.login_methodTV -> {
                sendAnalytics("clicked", "existing_user_click_here")
                showOldLoginScreen()
                clearInviteCode()
            }
            R.id.registerBtn -> {
                CTAClicked = true
                // A button tap is always manual. This flag feeds click_type in the registration
                // tracking event.
                isAutoLogin = false
                getStartedButtonClicked("")
            }

            R.id.login_button -> loginButtonClicked()
            R.id.mv_resend_otp ->{
                sendAnalytics("clicked", "resend_otp")
                startResendOtpTimer()
                mViewModel.onResendOtpButtonClicked(false, journeyType, mobile)

            }
            R.id.btn_get_otp_on_call -> {
                sendAnalytics("clicked", "get_otp_on_call")
                startResendOtpTimer()
                Toast.makeText(applicationContext, "You will get a call soon...", Toast.LENGTH_LONG).show()
                mViewModel.onResendOtpButtonClicked(true, journeyType, mobile)
            }
            R.id.btn_switch_to_passwordOrOtp -> {
                // The event is chosen from the state before the toggle flips.
                if(!isPasswordScreenShown)
                    sendAnalytics("clicked", "login_with_password")
                else
                    sendAnalytics("clicked", "clicked_on_login_with_otp")
                isPasswordScreenShown = !isPasswordScreenShown
                showLoginSSVerificationScreen()
            }
            R.id.clearEmaillv -> {
                mBinding.emailEt.setText("")
                mBinding.emailEt.background = resources.getDrawable(R.drawable.edit_text_bg)
            }
            R.id.clearMobilelv -> mBinding.mobileEt.setText("")
            R.id.pw_toggle -> passwordToggleLogic()
            R.id.forgot_password -> redirectToForgotPassword()
            R.id.checkboxTV -> checkAgeGatingClick(mBinding.checkboxTV, false)
            R.id.ageGatingTV -> checkAgeGatingClick(mBinding.ageGatingTV, true)
            R.id.backIV -> {
                onBackPressed()
            }
            R.id.continueButton -> {
                sendAnalyticsForVendorEvents("view_displayed", "third_party_age_gate_error_shown", "truecaller", "", "")
                showError(RummyEnums.ErrorType.CHECKBOX_CONFIRMATION, resources.getString(R.string.confirmation_checkbox))
            }
            // Only acts once the user has confirmed 18+. The reason string is derived from status
            // before status is overwritten: 20 gives "1", 45 gives "2", 75 gives "3". Setting
            // status to 100 afterwards means a later tap always reports "3".
            R.id.continueProgressBar -> {
                if (hasUserConfirmedEighteenPlus) {
                    val reason = when {
                        status < 30 -> "1"
                        status in 31..59 -> "2"
                        else -> "3"
                    }
                    status = 100
                    onBoardUserViaTC(reason)
                }
            }
        }
    }

}
