package com.bralanor.onboarding.login.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.bralanor.onboarding.two_factor_auth.ui.TwoFactorAuthenticationActivity
import com.truecaller.android.sdk.ITrueCallback

class LoginActivity : AppCompatActivity(), View.OnClickListener,
    View.OnFocusChangeListener, SmsRetrieverCallback, ITrueCallback,
    KeyBoardStatusListener {

    private var transactionId : Long? = null
    lateinit var mBinding : ActivityLoginBinding
    /**
     * Set only in startMobVerificationFlow.
     */
    private lateinit var mobile : String
    private var isSocial : Boolean? = null
    private var isLogin : Boolean? = null
    private var uniqueIdentifier : String? = null
    private var reasonCode : Long? = null
    private var challenge : String? = null
    /**
     * -1 until a flow sets it.
     */
    private var journeyType = -1
    private var parentWidth : Int = 0
    private var parentHeight : Int = 0
    private var celebImageWidth : Int = 0
    private var hasUserConfirmedEighteenPlus : Boolean = false
    val mViewModel: LoginViewModel by viewModels()
    // Username input: user input type and user input
    private var userInputType : Int? = null
    private var userInput : String? = null
    private val TAG : String = "LoginActivity"
    // LoginActivity screen visibility switch flags
    var isPasswordScreenShown = false
    var isOTPScreenShown = false
    private var isOldLoginScreenShown = false
    var isWhatsAppExperiment = false

    private fun showTurboRummyUI() {
        // When the check passes, the view uses the locally stored image; otherwise the default
        // view is built.
        if (NativeUtil.isTurboRummyDynamicImagesRequired()) {
            Logger.e(TAG, "showTurboRummyUI :: Image is available in Local File System. Using it from local...")
            setupTurboRummyView()
        } else {
            setupDefaultView()
        }
    }

    /**
     * finish() after startActivity removes this screen, so back does not return to login.
     */
    fun showTwoFactorAuthPage(username : String, password : String, response : String, loginSource : Int) {
        val intent = Intent(this, TwoFactorAuthenticationActivity::class.java).apply {
            putExtra("response", response)
            putExtra("username", username)
            putExtra("password", password)
            putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", true)
            putExtra("login_source", loginSource)
        }
        startActivity(intent)
        finish()
    }

    private fun showViewsBasedOnConfigs() {
        checkCelebEnabled()
        showViewsBasedOnFlavour()
    }

    private fun showViewsBasedOnFlavour() {
        if (mViewModel.isPlayStoreBuild()) {
            mBinding.checkboxTV.visibility = View.VISIBLE
            mBinding.loginMethodTV.visibility = View.GONE
            Logger.e(TAG, "showViewsBasedOnFlavour :: getHasUserEighteenConfirmed :: ${mViewModel.getHasUserEighteenConfirmed()}")
            // The WhatsApp experiment marks age confirmation as given before the check below, so
            // both boxes render checked.
            if (isWhatsAppExperiment) {
                mViewModel.setHasUserConfirmedUserEighteen(true)
                hasUserConfirmedEighteenPlus = true
            }
            // Both checkboxTV and ageGatingTV always show the same checked state.
            if (mViewModel.getHasUserEighteenConfirmed()){
                mBinding.checkboxTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checked, 0, 0, 0)
                mBinding.ageGatingTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checked, 0, 0, 0)
            }
            else{
                mBinding.checkboxTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unchecked, 0, 0, 0)
                mBinding.ageGatingTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unchecked, 0, 0, 0)
            }
        } else {
            mBinding.loginMethodTV.visibility = View.VISIBLE
            mBinding.checkboxTV.visibility = View.GONE
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showViewsForSecondStepScreen(){
        // A missing transaction id is passed on as 0.
        mViewModel.updateOtpTransactionId(transactionId ?: 0)
        isOTPScreenShown = true
        journeyType = 6
        animateRegistrationForm()
        setInviteCodeCrossButtonVisibility()
        LoginUtils.enableBRForOTPAutoFetch(this)
        mBinding.checkboxTV.visibility = View.GONE
        mBinding.mobileLoginFormCL.visibility = View.VISIBLE
        mBinding.oldLoginFormCL.visibility = View.GONE
        mBinding.loginMethodTV.visibility = View.GONE
        mBinding.registerFormCL.background = resources.getDrawable(R.drawable.login_bg)
        mBinding.prefixTV.visibility = View.GONE
        mBinding.dividerView.visibility = View.GONE
        mBinding.haveInviteCodeTv.visibility = View.INVISIBLE
        mBinding.clearInviteCodeIv.visibility = View.GONE
        mBinding.clearMobilelv.visibility = View.INVISIBLE
        mBinding.clearEmaillv.visibility = View.INVISIBLE
        mBinding.mvLoginWithPasswordOrOtp.visibility = View.VISIBLE
        mBinding.mvOtpSentToEmailOrMobile.visibility = View.VISIBLE
        mBinding.registerBtn.text = resources.getText(R.string.verify_txt)
        // mobileEt is reused for the OTP or password entry, so the old text is cleared before its
        // input type, hint and length limit change.
        mBinding.mobileEt.setText("")
        LoginUtils.setLeftMargin(this, mBinding.mobileEt, 0f)
        mBinding.loginRegisterTV.visibility = View.INVISIBLE
        mBinding.editTextErrorTV.visibility = View.GONE
        mBinding.inviteCodeErrorTv.visibility = View.INVISIBLE
        mBinding.emailErrorTv.visibility = View.GONE
        mBinding.inviteCodeEt.visibility = View.GONE
        mBinding.validInviteCodeTickIv.visibility = View.GONE
        mBinding.mobileEt.setGravity(Gravity.CENTER)
        // && binds tighter than ||, so the password branch runs when the password screen is
        // already up, or when reasonCode is non-null, non-zero and LoginUtils reports no OTP
        // option.
        if(isPasswordScreenShown || reasonCode != null && reasonCode != 0L && !LoginUtils.isOTPOptionAvailableToUser(reasonCode)){
            Logger.d(TAG, "inputType1")
            // Overrides the isOTPScreenShown = true set above, so exactly one of the two flags
            // ends up true.
            isPasswordScreenShown = true
            isOTPScreenShown = false
            mBinding.forgotPassword.visibility = View.VISIBLE
            mBinding.btnGetOtpOnCall.visibility = View.GONE
            mBinding.mvResendOtp.visibility = View.INVISIBLE
            mBinding.notReceivedOtpTV.visibility = View.INVISIBLE
            mBinding.btnSwitchToPasswordOrOtp.text = resources.getText(R.string.text_login_with_otp)
            mBinding.mvLoginWithPasswordOrOtp.text = resources.getText(R.string.verify_with_password)
            mBinding.mvOtpSentToEmailOrMobile.text = resources.getText(R.string.enter_valid_password)
            mBinding.pwToggle.visibility = View.VISIBLE
            mBinding.pwToggle.background = resources.getDrawable(R.drawable.password_lock)
            mBinding.mobileEt.inputType = 129
            mBinding.mobileEt.hint = resources.getText(R.string.text_enter_password)
            // Passwords are capped at 40 characters.
            mBinding.mobileEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(40))
            sendAnalytics("view_displayed", "verify_with_password_shown_login")
        } else {
            Logger.d(TAG, "inputType2")
            isOTPScreenShown = true
            mBinding.mvResendOtp.visibility = View.VISIBLE
            mBinding.forgotPassword.visibility = View.INVISIBLE
            mBinding.mvLoginWithPasswordOrOtp.text = resources.getText(R.string.verify_with_otp)
            mBinding.mvOtpSentToEmailOrMobile.text = resources.getText(R.string.login_otp_sent_to_phone_only)
            mBinding.mobileEt.inputType = 4098
            mBinding.mobileEt.hint = resources.getText(R.string.enter_6_digits_otp)
            // OTP entry is capped at 6 characters.
            mBinding.mobileEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
            mBinding.pwToggle.visibility = View.GONE
            startResendOtpTimer()
            sendAnalytics("view_displayed", "verify_with_otp_shown")
        }
        // A local copy lets the null check smart-cast the mutable property for the call below.
        val reasonCode = this.reasonCode
        // The switch button needs the old login screen plus a reason code that allows another
        // option; a null code always hides it.
        if (isOldLoginScreenShown && reasonCode != null && LoginUtils.isLoginWithOtherOptionAvailableOrNot(reasonCode)) {
            mBinding.btnSwitchToPasswordOrOtp.visibility = View.VISIBLE
        } else {
            mBinding.btnSwitchToPasswordOrOtp.visibility = View.GONE
        }
        setOTPSentInfo()
        mBinding.mobileEt.requestFocus()
    }

    private fun showWhatsAppLayout(status: Boolean) {
        // Shown only when both status and isWhatsAppExperiment are true.
        mBinding.whatsappLayout.visibility = if (status && isWhatsAppExperiment) View.VISIBLE else View.GONE
    }

    fun startLoginStep2Flow(reasonCodeValue: Int, inputType: Int, userInput: String, challenge: String, transactionIdValue: String?) {
        this.reasonCode = reasonCodeValue.toLong()
        this.challenge = challenge
        // A null id stays null; a non-numeric string throws NumberFormatException here.
        this.transactionId = transactionIdValue?.toLong()
        this.userInputType = inputType
        this.userInput = userInput
        hideLoader()
        mBinding.emailEt.setText(userInput)
        // Puts the cursor after the prefilled input.
        mBinding.emailEt.setSelection(userInput.length)
        showLoginSSVerificationScreen()
        // Step two always hides the WhatsApp layout.
        showWhatsAppLayout(false)
    }

    private fun startLoginUIProcess() {
        // Cached locally so later steps can read it without calling the view model.
        hasUserConfirmedEighteenPlus = mViewModel.getHasUserConfirmedUserEighteen();
        // Runs after layout so the width is known; a width of 0 falls back to the stored value,
        // and only a positive width is stored.
        mBinding.parentLayout.post {
            mBinding.celebLayoutCl.celebIV.translationX = 0f
            parentWidth = mBinding.parentLayout.width
            parentHeight = mBinding.parentLayout.height
            if (parentWidth > 0){
                mViewModel.setParentWidthInDb(parentWidth)
            }
            else{
                parentWidth = mViewModel.getParentWidthFromDb()
            }
        }
        // Queued after the parent callback; if parentWidth is still 0 when this runs, the celeb
        // animation is skipped.
        mBinding.celebLayoutCl.celebIV.post {
            celebImageWidth = mBinding.celebLayoutCl.celebIV.width
            if (parentWidth != 0){
                animateCelebView()
            }
        }
    }

    fun startMobVerificationFlow(mobile: String, isSocial: Boolean, isLogin: Boolean, uniqueIdentifier: String?,
                                  reasonCode: Long?, challenge: String?, transactionId: Long?) {
        Logger.e(TAG, "startMobVerificationFlow :: ")
        hideLoader()
        // mobile is lateinit; reading it before this assignment throws
        // UninitializedPropertyAccessException.
        this.mobile = mobile
        this.isSocial = isSocial
        this.isLogin = isLogin
        this.uniqueIdentifier = uniqueIdentifier
        this.reasonCode = reasonCode
        this.challenge = challenge
        this.transactionId = transactionId
        showRegOTPVerificationScreen()
    }

}
