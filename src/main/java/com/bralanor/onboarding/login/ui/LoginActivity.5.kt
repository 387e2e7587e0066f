package com.bralanor.onboarding.login.ui

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.truecaller.android.sdk.ITrueCallback

/**
 * Login screen for mobile, OTP, password, email and invite code, also receiving SMS retrieval,
 * Truecaller and keyboard status callbacks.
 */
class LoginActivity : AppCompatActivity(), View.OnClickListener, View.OnFocusChangeListener,
    SmsRetrieverCallback, ITrueCallback, KeyBoardStatusListener {

    lateinit var mBinding: ActivityLoginBinding
    val TAG: String = LoginActivity::class.java.simpleName

    var isPasswordScreenShown: Boolean = false
    private var isOldLoginScreenShown: Boolean = false

    var isOTPScreenShown: Boolean = false
    private var validInviteCodeEntered = false
    private var CTAClicked: Boolean = false
    private var isAutoLogin: Boolean = false
    private var isFirstTimeLogin = false

    private var isAgeGatingDialogShown: Boolean = false

    var isWhatsAppExperiment: Boolean = false

    // tracks whether the otp was auto fetched, so the manual entry path is skipped.
    private var isOTPAutoFetched : Boolean = false

    /**
     * Every registered view routes to this activity's onClick, so mBinding must be set before this
     * runs.
     */
    private fun setupOnClickListeners(){

        // click listeners
        with(mBinding) {
            continueButton.setOnClickListener(this@LoginActivity)
            continueProgressBar.setOnClickListener(this@LoginActivity)
            ageGatingTV.setOnClickListener(this@LoginActivity)
            pwToggle.setOnClickListener(this@LoginActivity)
            forgotPassword.setOnClickListener(this@LoginActivity)
            btnSwitchToPasswordOrOtp.setOnClickListener(this@LoginActivity)
            validInviteCodeTickIv.setOnClickListener(this@LoginActivity)
            checkboxTV.setOnClickListener(this@LoginActivity)
            validInviteCodeTickIv.setOnClickListener(this@LoginActivity)
            registerBtn.setOnClickListener(this@LoginActivity)
            signupWithMobileTV.setOnClickListener(this@LoginActivity)
            loginMethodTV.setOnClickListener(this@LoginActivity)
            loginButton.setOnClickListener(this@LoginActivity)
            btnSwitchToPasswordOrOtp.setOnClickListener(this@LoginActivity)
            mvResendOtp.setOnClickListener(this@LoginActivity)
            clearMobilelv.setOnClickListener(this@LoginActivity)
            clearEmaillv.setOnClickListener(this@LoginActivity)
            clearInviteCodeIv.setOnClickListener(this@LoginActivity)
            haveInviteCodeTv.setOnClickListener(this@LoginActivity)
            backIV.setOnClickListener(this@LoginActivity)
            btnGetOtpOnCall.setOnClickListener(this@LoginActivity)
        }
    }

    /**
     * Needs mBinding set; the mobile watcher reads the screen flags on every keystroke.
     */
    private fun setupTextChangeListeners(){
        with(mBinding) {
            mobileEt.addTextChangedListener(object : TextWatcher {
                // mobile edit text view
                override fun afterTextChanged(s: Editable?) {

                    // Setting this flag only while the number is partial (1 to 9 characters) arms
                    // the WhatsApp auto-trigger, so the next edit that reaches 10 digits submits
                    // on its own. afterTextChanged runs after onTextChanged, so a 9th digit arms
                    // it and the 10th fires it.
                    if ((s?.isNotEmpty() == true) && (s.length < 10)){
                        isFirstTimeLogin = true
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // Any edit clears the error text and restores the normal field background.
                    editTextErrorTV.visibility = View.GONE
                    mobileNumberCL.background = resources.getDrawable(R.drawable.edit_text_bg)
                }

                override fun onTextChanged(valueEntered: CharSequence, start: Int, before: Int, count: Int) {
                    // A lone "-" is wiped. setText("") re-enters this watcher with empty text, and
                    // the return skips the rest for the "-" pass.
                    if (valueEntered.toString() == "-") {
                        mobileEt.setText("")
                        return
                    } else if (!isPasswordScreenShown && !isOTPScreenShown && isWhatsAppExperiment && isFirstTimeLogin) {
                        if (valueEntered.length == 10 && mViewModel.isValidMobile(valueEntered.toString())) {
                            //Do Auto Trigger.
                            isFirstTimeLogin = false
                            isAutoLogin = true
                            CTAClicked = true
                            getStartedButtonClicked("")
                        }
                    }

                    if (valueEntered.isNotEmpty() && !isPasswordScreenShown) {
                        clearMobilelv.visibility = View.VISIBLE
                    } else {
                        // INVISIBLE rather than GONE keeps the field's layout from shifting as the
                        // clear icon toggles.
                        clearMobilelv.visibility = View.INVISIBLE
                    }

                    // manually entered otp case.
                    if (!isOTPAutoFetched && isOTPScreenShown && !isPasswordScreenShown && valueEntered.length == 6) {
                        // A 6-character entry on the OTP screen submits without a tap. It is
                        // skipped when the OTP was auto-fetched, so the code is not sent twice.
                        sendAnalytics("clicked",
                            "otp_manually_entered")
                        LoginUtils.hideKeyboard(this@LoginActivity)
                        getStartedButtonClicked("")
                    }

                    if (!isPasswordScreenShown) {
                        // A full 10-digit number closes the keyboard, except on the password
                        // screen where this field holds other input.
                        if (valueEntered.length == 10) {
                            LoginUtils.hideKeyboard(this@LoginActivity)
                        }
                    }


                }

            })

            //invite code textview
            inviteCodeEt.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    //not in use
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    inviteCodeErrorTv.visibility = View.GONE
                    LoginUtils.setEditTextBGColor(mBinding.inviteCodeEt, R.color.invite_code_edit_text, this@LoginActivity)
                }

                override fun onTextChanged(valueEntered: CharSequence, start: Int, before: Int, count: Int) {
                    // Reads the field itself rather than valueEntered. Under 8 characters, the
                    // code is marked invalid and the tick hidden; exactly 8 starts verification;
                    // longer input changes neither.
                    if (mBinding.inviteCodeEt.text.toString().count() < 8) {
                        validInviteCodeEntered = false
                        validInviteCodeTickIv.visibility = View.GONE
                        reAnimateRegistrationForm()
                    } else if (valueEntered.length == 8) {
                        verifyInviteCode()
                    }
                    setInviteCodeCrossButtonVisibility()
                }

            })

            // editTextListeners
            // email textview
            emailEt.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(valueEntered: Editable) {
                    if (valueEntered.isNotEmpty()) {
                        emailEt.background = resources.getDrawable(R.drawable.edit_text_bg)
                        clearEmaillv.visibility = View.VISIBLE
                    } else {
                        clearEmaillv.visibility = View.INVISIBLE
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }


                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    emailErrorTv.visibility = View.GONE
                }

            })

            // handle 'done' button on keyboard for the mobile field
            mobileEt.setOnEditorActionListener { v, actionId, event ->
                when (actionId) {
                    // Submits from the keyboard only on the old login flow's password screen and
                    // only for a non-blank field. Returning true consumes DONE; other actions
                    // return false for default handling.
                    EditorInfo.IME_ACTION_DONE -> {
                        if (!mBinding.mobileEt.text.toString().trim().isEmpty()) {
                            if (isOldLoginScreenShown && isPasswordScreenShown) {
                                getStartedButtonClicked("")
                            }
                        }
                        LoginUtils.hideKeyboard(this@LoginActivity)
                        return@setOnEditorActionListener true
                    }

                }
                false
            }

            // handle 'done' button on keyboard for the email field
            emailEt.setOnEditorActionListener { v, actionId, event ->
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        // The keyboard is hidden even when the email is blank; login starts only
                        // for non-blank input.
                        LoginUtils.hideKeyboard(this@LoginActivity)
                        if (!mBinding.emailEt.text.toString().trim().isEmpty()) {
                            loginButtonClicked()
                        }
                        return@setOnEditorActionListener true

                    }
                }
                false
            }
        }
    }

    private fun setupTurboRummyView() {
        Logger.e(TAG, "setupTurboRummyView :: Method Called...")
        // INVISIBLE keeps the celebrity layout's space, and the cleared background leaves the
        // splash bitmap as the backdrop.
        mBinding.celebLayoutCl.rootCelebCl.visibility = View.INVISIBLE
        mBinding.turboContainerIv.visibility = View.VISIBLE
        mBinding.parentLayout.background = null
        mBinding.turboContainerIv.setImageBitmap(NativeUtil.getSplashBitmapImage())
    }


    private fun setupViewListeners() {

        // convert input to uppercase in invite code input box for both login and register form
        LoginUtils.convertToUpperCase(mBinding.inviteCodeEt)

        // setup various onclick listeners
        setupOnClickListeners()

        // setup view on focus listeners
        setupFocusListeners()

        // setup switch toggle listeners
        setUpSwitchToggleListeners()
    }


    private fun showAgeGatingDialog() {
        sendAnalyticsForVendorEvents("view_displayed",
            "third_party_age_gate_shown", "truecaller",
            "", "")
        isAgeGatingDialogShown = true
        mBinding.registerFormCL.visibility = View.GONE
        mBinding.termsAndConditionsTV.visibility = View.GONE
        mBinding.ageGatingCL.visibility = View.VISIBLE
        mBinding.termsAndConditionsTVAG.visibility = View.VISIBLE
        if (NativeUtil.isTurboRummyDynamicImagesRequired()){
            // Dims the turbo image to 55% opacity behind the age-gate view.
            mBinding.turboContainerIv.alpha = 0.55f
        }
    }


    private fun showDisclaimerTextViewIfRequired() {

        if (NativeUtil.isRestrictedStateViaSP()) {

            val disclaimerTextView = mBinding.disclaimerTextView
            // The font is applied only when one is returned; otherwise the current typeface stays.
            NativeUtil.getRobotoRegularFont(this@LoginActivity)?.let {
                disclaimerTextView.typeface = it;
            }
            val green = Color.parseColor("#FFF2C2")
            val yellow = Color.parseColor("#FFC062")

            // Vertical gradient from the top of the text down to textSize pixels; CLAMP holds the
            // last colour below that.
            disclaimerTextView.paint.shader = LinearGradient(
                0f, 0f, 0f, disclaimerTextView.textSize,
                intArrayOf(
                    green,
                    yellow
                ), null, Shader.TileMode.CLAMP
            )

            // Shadow of radius 4, shifted 4 pixels down, in black at alpha 25 of 255 (about 10%).
            disclaimerTextView.paint.setShadowLayer(
                4f, 0f, 4f, Color.argb(25, 0, 0, 0)
            )


            disclaimerTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, disclaimerTextView.paint)

            (findViewById<ConstraintLayout>(R.id.state_regulatory_layout)).visibility = View.VISIBLE
        }
    }

}
