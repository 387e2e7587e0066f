package com.bralanor.onboarding.login.ui

import android.annotation.SuppressLint
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.unitymodule.model.config.RummyEnums.ErrorType
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.truecaller.android.sdk.ITrueCallback

class LoginActivity : AppCompatActivity(), View.OnClickListener, View.OnFocusChangeListener,
        SmsRetrieverCallback, ITrueCallback, KeyBoardStatusListener {

    internal val TAG: String = LoginActivity::class.java.simpleName

    internal lateinit var mBinding: ActivityLoginBinding
    private lateinit var mobile: String
    internal var loggingInVia: String? = null
    private var isAgeGatingDialogShown = false
    internal var isOTPScreenShown = false
    private var isOldLoginScreenShown = false
    internal var isPasswordScreenShown = false
    internal var CTAClicked = false

    private var userInputType: Int? = null

    internal fun showError(errorType: ErrorType, error: String?) {
        Logger.e(TAG, "showError :: Show Error Method called :: Error Type is :: $errorType :: Error is :: $error")
        // Clearing the flag lets the CTA be tapped again after a failed attempt.
        CTAClicked = false //Reset Access to CTA
        hideLoader()
        when (errorType) {
            ErrorType.MOBILE -> {
                // Analytics is only sent when there is a message, but the field is still marked as
                // an error when the message is null.
                if(error != null)
                sendAnalyticsForErrorCases("mobile_number_error_shown","mobile_number_error_shown","",error,MobMandatoryRegMetadata.SourceScreen.RC_REG,false,true)
                showErrorOnGenericET(error)
                // Scrolling to the error only happens on Play Store builds.
                if(mViewModel.isPlayStoreBuild()) {
                    scrollDownOnError()
                }
            }
            ErrorType.INVITE_CODE -> {
                setEditTextBGColor(
                        mBinding.inviteCodeEt,
                        R.color.error_color
                )
                showErrorOnTextView(mBinding.inviteCodeErrorTv, error)
                if(mViewModel.isPlayStoreBuild()) {
                    scrollDownOnError()
                }
            }
            ErrorType.USERNAME -> {
                if(error != null) {
                // The nullable equals returns false for null, so no analytics event is sent when
                // loggingInVia is null or the empty string set by showSignUpScreen.
                if(loggingInVia.equals("email"))
                    sendAnalyticsForErrorCases("emailid_error_shown","emailid_error_shown",mBinding.emailEt.text.toString(),error,MobMandatoryRegMetadata.SourceScreen.RC_REG,false,true)
                else if(loggingInVia.equals("username"))
                    sendAnalyticsForErrorCases("uername_error_shown","uername_error_shown",mBinding.emailEt.text.toString(),error,MobMandatoryRegMetadata.SourceScreen.RC_REG,false,true)
                }
                // The error background is only applied on the old login form; the message text is
                // shown in every case.
                if (isOldLoginScreenShown)
                    mBinding.emailEt.background = resources.getDrawable(R.drawable.custom_error_view)

                showErrorOnTextView(
                        mBinding.emailErrorTv,
                        error
                )
            }
            ErrorType.OTP -> {
                if(error != null)
               sendAnalyticsForErrorCases("otp_verification_error","otp_verification_error","",error,MobMandatoryRegMetadata.SourceScreen.RC_REG,false,true)
                showErrorOnGenericET(error)
            }
            ErrorType.PASSWORD -> {
                if(error != null)
                sendAnalyticsForErrorCases("password_error_shown","password_error_shown","",error,MobMandatoryRegMetadata.SourceScreen.RC_REG,false,true)
                showErrorOnGenericET(error)
            }
            ErrorType.TRUECALLER -> {
                // The message is shown first, then the user is returned from age gating to the
                // registration form.
                Toast.makeText(applicationContext, error, Toast.LENGTH_LONG).show()
                showRegScreenFromAgeGating()
            }
            ErrorType.DONT_DO_ANYTHING -> {
            }
            // Both confirmation and age gating error texts are shown together, after scrolling so
            // they are in view.
            ErrorType.CHECKBOX_CONFIRMATION ->{
                scrollDownOnError()
                mBinding.confirmationErrorTv.visibility= View.VISIBLE
                mBinding.ageGatingErrorTV.visibility= View.VISIBLE
            }
            else -> {
                Toast.makeText(applicationContext, error, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Mobile, OTP and password errors all share the mobile number container and editTextErrorTV,
     * so the last error shown overwrites the earlier one.
     */
    private fun showErrorOnGenericET(error: String?) {
        mBinding.mobileNumberCL.background = getDrawable(R.drawable.custom_error_view)
        mBinding.editTextErrorTV.visibility= View.VISIBLE
        mBinding.editTextErrorTV.text = error
    }

    private fun showErrorOnTextView(errorTextview: TextView, error: String?) {
        errorTextview.visibility = View.VISIBLE
        errorTextview.text = error
    }

    internal fun showFullScreen() {
        // The status and navigation bars are hidden, and the stable layout flags keep content from
        // jumping when a swipe briefly shows them again.
        mBinding.parentLayout.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LOW_PROFILE
                )
    }

    private fun showFullScreenWebView(url: String, title: String) {
        // The web view is only opened when connected; otherwise a toast asks the user to retry.
        if (mViewModel.isConnected()) {
            mViewModel.showFullScreenWebView(url, title)
        } else {
            Toast.makeText(this, "Oops! You seem to be disconnected. Kindly retry after sometime", Toast.LENGTH_SHORT).show();
        }
    }

    private fun showInviteCodeField() {
        mBinding.inviteCodeErrorTv.visibility = View.GONE
        // INVISIBLE keeps the link's space in the layout, so the fields below don't shift when the
        // invite field appears.
        mBinding.haveInviteCodeTv.visibility = View.INVISIBLE
        mBinding.inviteCodeEt.visibility = View.VISIBLE
        setInviteCodeCrossButtonVisibility()
        LoginUtils.setEditTextBGColor(mBinding.inviteCodeEt, R.color.invite_code_edit_text, this)
    }

    private fun showLoader() {
        // This may be called off the main thread, and view visibility must only change on the UI
        // thread.
        runOnUiThread {
            Logger.e(TAG, "showLoader :: Show Loader Called...")
            mBinding.loaderLayout.parentLoader.visibility = View.VISIBLE
        }
    }

    private fun showLoginSSVerificationScreen() {
        mBinding.registerFormCL.visibility = View.VISIBLE
        mBinding.btnSwitchToPasswordOrOtp.visibility = View.VISIBLE
        mBinding.btnSwitchToPasswordOrOtp.text =
            mBinding.btnSwitchToPasswordOrOtp.resources.getText(R.string.text_login_with_password)
        showViewsForSecondStepScreen()
    }

    private fun showOldLoginScreen() {
        mBinding.checkboxTV.visibility=View.GONE
        sendAnalytics(eventName = "view_displayed",screenName = "landingScreen/loginForm")
        // Only the old-login flag is left set, because showError checks it to decide whether to
        // colour emailEt.
        isOTPScreenShown = false
        isPasswordScreenShown = false
        isOldLoginScreenShown = true
        mBinding.mobileLoginFormCL.visibility = View.GONE
        mBinding.oldLoginFormCL.visibility = View.VISIBLE
        mBinding.validInviteCodeTickIv.visibility = View.GONE
        mBinding.editTextErrorTV.visibility = View.GONE
        mBinding.emailErrorTv.visibility = View.GONE
        showWhatsAppLayout(true)
        mBinding.mobileNumberCL.background = resources.getDrawable(R.drawable.edit_text_bg)
        // Focus moves from the mobile field to the email field so the keyboard targets the old
        // login form.
        mBinding.mobileEt.clearFocus()
        mBinding.emailEt.requestFocus()
        val userName: String = mViewModel.getUserNameForDisplay()
        // Only a non-numeric stored name is prefilled, so an all-digit value never lands in the
        // email field. isDigitsOnly is true for an empty string, so an empty name is skipped too.
        if (!TextUtils.isDigitsOnly(userName)) {
            mBinding.emailEt.setText(userName)
            mBinding.emailEt.setSelection(userName.length)
        }
        mBinding.mvLoginWithPasswordOrOtp.visibility = View.INVISIBLE
        mBinding.mvOtpSentToEmailOrMobile.visibility = View.GONE
        mBinding.loginRegisterTV.visibility = View.VISIBLE
        mBinding.pwToggle.visibility = View.GONE

    }

    private fun showRegOTPVerificationScreen() {
        userInputType = 4
        mBinding.btnSwitchToPasswordOrOtp.visibility = View.GONE
        showWhatsAppLayout(false)
        showViewsForSecondStepScreen()
    }

    private fun showRegScreenFromAgeGating() {
        isAgeGatingDialogShown = false //Set Flag to indicate Age gating dialog is not in view
        mBinding.registerFormCL.visibility = View.VISIBLE
        mBinding.termsAndConditionsTV.visibility = View.VISIBLE
        mBinding.ageGatingCL.visibility = View.GONE
        mBinding.termsAndConditionsTVAG.visibility = View.GONE
        mBinding.mobileEt.requestFocus()
        if (NativeUtil.isTurboRummyDynamicImagesRequired()) {
            mBinding.turboContainerIv.alpha = 0.55f
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showSignUpScreen() {
        Logger.d(TAG, "inputType3")
        CTAClicked = false
        //Reset Flow
        mViewModel.stopResendOtpTimer()
        LoginUtils.unRegisterAutoFillOTPBR()
        isOTPScreenShown = false
        isOldLoginScreenShown = false
        // An empty value means no login method is chosen yet.
        loggingInVia = ""

        mBinding.registerBtn.text = resources.getText(R.string.get_started)

        mBinding.registerFormCL.background =
            resources.getDrawable(R.drawable.login_bg_with_cash_bonus)
        mBinding.prefixTV.visibility = View.VISIBLE
        mBinding.dividerView.visibility = View.VISIBLE
        mBinding.btnGetOtpOnCall.visibility = View.GONE
        mBinding.btnSwitchToPasswordOrOtp.visibility = View.GONE
        mBinding.mvResendOtp.visibility = View.INVISIBLE
        mBinding.notReceivedOtpTV.visibility = View.INVISIBLE
        mBinding.mvOtpSentToEmailOrMobile.visibility = View.GONE
        mBinding.forgotPassword.visibility = View.INVISIBLE
        mBinding.mvLoginWithPasswordOrOtp.visibility = View.INVISIBLE
        mBinding.loginRegisterTV.visibility = View.VISIBLE
        mBinding.pwToggle.visibility = View.GONE
        mBinding.mobileEt.gravity = Gravity.FILL
        mBinding.mobileEt.hint =
            resources.getText(R.string.mobile_number_hint)
        mBinding.mobileEt.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
        // Assigning the array replaces any earlier filters and caps input at 10 characters.
        mBinding.mobileEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        LoginUtils.setLeftMargin(this,mBinding.mobileEt,10f)
        // mobile is lateinit, so it must be assigned before this runs or the read throws
        // UninitializedPropertyAccessException.
        if (!TextUtils.isEmpty(mobile)) {
            mBinding.mobileEt.setText(mobile)
            mBinding.mobileEt.setSelection(mobile.length)
        }
        mBinding.validInviteCodeTickIv.visibility = View.GONE
        mBinding.registerFormCL.visibility = View.VISIBLE
        mBinding.mobileLoginFormCL.visibility = View.VISIBLE

        mBinding.oldLoginFormCL.visibility = View.GONE
        showWhatsAppLayout(true)
        showViewsBasedOnFlavour()
        clearInviteCode()
        animateRegistrationForm()
    }
}
