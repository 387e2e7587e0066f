package com.bralanor.onboarding.login.ui

import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.utils.LoginConstants
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueProfile
import org.json.JSONObject

class LoginActivity : AppCompatActivity(), View.OnClickListener, View.OnFocusChangeListener, SmsRetrieverCallback, ITrueCallback, KeyBoardStatusListener {

    internal val TAG = LoginActivity::class.java.simpleName

    internal lateinit var mBinding: ActivityLoginBinding

    internal var isOTPScreenShown = false

    internal var isPasswordScreenShown = false

    internal var isTutorialShown = false

    private var isOTPAutoFetched = false

    internal var CTAClicked = false

    private var isOldLoginScreenShown = false
    private var isFirstTimeLogin = true
    var registrationFormShown = false
    var registrationFormAnimated = false

    private var isAgeGatingDialogShown = false
    private var hasUserConfirmedEighteenPlus = false

    private var trueCallerDialogShown = false
    private var mTrueProfile: TrueProfile? = null

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        val viewId = view?.id
        when (viewId) {

            R.id.mobileEt -> {
                if (hasFocus) {
                    Logger.e(TAG, "onFocusChange :: Has Focus on Mobile Edit Text")
                    mBinding.mobileEt.let { LoginUtils.showKeyboard(this, editText = it) }
                    mBinding.mobileEt.requestFocus()

                    if (isOTPScreenShown)
                        getMViewModel().trackEvents("clicked", "click_on_enter_otp_field", "landingScreen/registrationForm", getMViewModel().getRegRevampMetaData("", null, null, null, null, -1, -1))
                    else
                        getMViewModel().trackEvents("clicked", "landingScreen/registrationForm/mobile", "landingScreen/registrationForm", getMViewModel().getRegRevampMetaData("", null, null, null, null, -1, -1))

                }
                // While the OTP screen is shown, mobileEt holds the OTP rather than a phone
                // number, so prefill and mobile validation are skipped.
                if (isOTPScreenShown) {
                    return
                }

                if (hasFocus && (mBinding.mobileEt.text.toString().isEmpty() && !isOldLoginScreenShown)) {

                    // Prefill the mobile number known for an existing user
                    var mobileNumber = getMViewModel().getMobileNumber()
                    // Falls back to the display user name; it is only used if it also passes the
                    // 10-digit check below.
                    if (mobileNumber.isEmpty()){
                        mobileNumber = getMViewModel().getUserNameForDisplay()
                    }

                    // Only exactly 10 digits count as a mobile number: "9876543210" passes, while
                    // an 11-digit value or one with a "+" or letters does not.
                    val isValidMobileNumber = !TextUtils.isEmpty(mobileNumber) && TextUtils.isDigitsOnly(mobileNumber) && mobileNumber.length == 10
                    if (isValidMobileNumber) {
                        isFirstTimeLogin = false
                        mBinding.mobileEt.setText(mobileNumber)
                        mBinding.mobileEt.setSelection(mobileNumber.length)
                        // A prefilled number needs no typing, so the keyboard is hidden and the
                        // phone picker and Truecaller steps are skipped.
                        LoginUtils.hideKeyboard(this)
                        return
                    }

                    if (!registrationFormAnimated)
                        reAnimateRegistrationForm()
                    else {
                        getMViewModel().showGooglePhoneNumberPicker()
                        initializeTrueCallerSdk()
                    }
                    try {
                        // If getABConfigValue() returns null, the !! throws a
                        // NullPointerException; the catch below absorbs it and the phone picker
                        // step is skipped.
                        val trueCallerEnabled = LoginUtils.isTrueCallerUsable() && getMViewModel().getABConfigValue()?.showTrueCallerDialog()!!
                        // Without a usable, enabled Truecaller flow, the form is animated here and
                        // the picker is left untouched.
                        if (!trueCallerEnabled && !registrationFormAnimated) {
                            Logger.e(TAG, "onFocusChange :: Again calling Reanimate screen...")
                            reAnimateRegistrationForm()
                            return
                        }
                        // No second picker request is made while one is pending or once a number
                        // is in the field.
                        if (registrationFormAnimated && mBinding.mobileEt.text.isEmpty() && !getMViewModel().isPhonePickerRequestInProgress())
                            getMViewModel().showGooglePhoneNumberPicker()
                    } catch (exception: Exception) {
                        Logger.e(TAG, "Error in Focus Changed :: Error is " + exception.printStackTrace())
                    }

                }
                // Validation on focus loss is skipped while the Truecaller dialog is up, on the
                // old login screen, and for an empty field.
                if (!hasFocus && !isOldLoginScreenShown && !trueCallerDialogShown) {
                    if (mBinding.mobileEt.text.toString().isNotEmpty()) {
                        getMViewModel().isValidMobile(mBinding.mobileEt.text.toString())
                    }
                }
            }

            R.id.emailEt -> {
                if (hasFocus) {
                    sendAnalytics("clicked", "landingscreen/loginform/username")
                    val autoFetchUsername = getMViewModel().getAutoAssignUserName()
                    if (autoFetchUsername.isNotEmpty())
                        mBinding.emailEt.setText(autoFetchUsername)
                    mBinding.emailEt.let { LoginUtils.showKeyboard(this, editText = it) }
                    mBinding.emailEt.requestFocus()
                } else
                    mBinding.emailEt.text.toString().let {
                        getMViewModel().isValidUserName(it.trim())
                    }
            }

            R.id.inviteCodeEt -> {
                if (hasFocus) {
                    // Show Keyboard only when user clicks on EditText for first time
                    if (mBinding.inviteCodeEt.text.isEmpty()) {
                        mBinding.inviteCodeEt.let { LoginUtils.showKeyboard(this, editText = it) }
                        mBinding.inviteCodeEt.requestFocus()
                        if (!registrationFormAnimated)
                            reAnimateRegistrationForm()
                    }
                }

                // Skipped when CTAClicked is set, so leaving the field does not verify the invite
                // code at that point.
                if (!hasFocus && !CTAClicked) {
                    verifyInviteCode()
                }

                if (!hasFocus)
                    sendAnalytics("action_succeeded", "focus_out_of_invite_code")
            }

        }
    }
    override fun onOtpReceived(otp : String) {
        Logger.e(TAG, "onOtpReceived :: Otp Received")
        sendAnalytics("action_succeeded", "otp_autofetched")
        // OTP auto-fill only acts on the OTP screen and never once the password screen is up; it
        // writes into mobileEt and submits at once without a tap.
        if (isOTPScreenShown && !isPasswordScreenShown) {
            isOTPAutoFetched = true
            mBinding.mobileEt.setText(otp)
            mBinding.mobileEt.setSelection(otp.length)
            LoginUtils.hideKeyboard(this)
            getStartedButtonClicked("")
        }
    }

    override fun onOtpRequestTimedOut() {
        JSONObject().apply {
            put(LoginConstants.TRACKING_FAILURE_REASON_METADATA, LoginConstants.TRACKING_FAILURE_METADATA_OTP_AUTOFETCH_TIMEOUT_VAL)
        }.run {
            MobMandatoryRegMetadata.getMetadataExtra(this.toString(), MobMandatoryRegMetadata.Source.RC)
        }.let {
            getMViewModel().trackEvents("action_failed", "otp_autofetched", "", it)
        }
        Logger.e(TAG, "onOtpRequestTimedOut :: Auto fetch otp Timed out")
    }

    override fun onPause() {
        super.onPause()
        getMViewModel().turnOffTutorialSound()
    }

    override fun onResume() {
        super.onResume()
        Logger.e("LoginViewModel", "onResume :: isTutorialShown is $isTutorialShown")
        // Sound stopped in onPause is turned back on only while the tutorial is shown.
        if (isTutorialShown) {
            getMViewModel().turnOnTutorialSound()
        }

    }

    override fun onSoftKeyboardVisibilityChanged(open: Boolean) {
        Logger.e(TAG, "onSoftKeyboardVisibilityChanged :: Keyboard vsibility changed :: Keyboard status is :: $open")
        if (!registrationFormAnimated)
            reAnimateRegistrationForm()
    }

    override fun onSuccessProfileShared(trueProfile: TrueProfile) {
        hideLoader()
        mTrueProfile = trueProfile

        //Performing age gating on Google Play builds only.
        if(getMViewModel().isPlayStoreBuild() == true){
            if(hasUserConfirmedEighteenPlus)
            {
                // Set even though no dialog is shown, so this path is marked as past the age gate
                // before onboarding.
                isAgeGatingDialogShown = true
                onBoardUserViaTC("3")
            }
            //Going to age gate screen.
            else{
                showAgeGatingDialog()
            }
        }
        //Not using Age gating on non google play builds.
        else{
            // Non-Play builds always go straight to onboarding, with the gate marked as passed.
            isAgeGatingDialogShown = true
            onBoardUserViaTC("3")
        }
        // Tracked on every branch, whether onboarding starts or the age gate is shown.
        getMViewModel().trackEvents("gtm.click", "tc_click_on_use_phone_number", "", getMViewModel().getRegRevampMetaData("", null, null, null, null, -1, -1))
    }

    override fun onVerificationRequired(trueError: TrueError?) {
        hideLoader()
        Logger.d(TAG, "onVerificationRequired :: Error is $trueError")
        // Show Reanimate screen
        if (!registrationFormAnimated)
            // When Truecaller needs verification, the flow falls back to the registration form if
            // it has not been animated yet.
            reAnimateRegistrationForm()
    }

}
