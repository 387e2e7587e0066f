package com.bralanor.onboarding.login.ui

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.common.utility.fingerprint.FingerPrintUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.truecaller.android.sdk.ITrueCallback
import kotlinx.coroutines.launch
import org.json.JSONObject

class LoginActivity : AppCompatActivity(), View.OnClickListener, View.OnFocusChangeListener,
    SmsRetrieverCallback, ITrueCallback, KeyBoardStatusListener {

    val TAG = this@LoginActivity::class.java.simpleName
    lateinit var mBinding: ActivityLoginBinding

    private var userInput: String? = null
    private var challenge: String? = null

    private var isLogin: Boolean? = null
    private var isSocial: Boolean? = null
    private var reasonCode: Long? = null
    private var uniqueIdentifier: String? = null
    private var hasUserConfirmedEighteenPlus = false
    private var validInviteCodeEntered = false
    private var trueCallerDialogShown = false
    var isWhatsAppExperiment = false

    var loginVia: String? = null
    var loggingInVia: String? = null
    private var apiCallStartTime: Long = 0
    private var apiCallSource = ""
    var IS_LOBBY_LOADING_STARTED = false
    private var isOldLoginScreenShown = false
    private lateinit var mobile: String
    var CTAClicked = false
    var isTutorialShown = false
    private var isOTPAutoFetched = false
    var isPasswordScreenShown = false
    var isOTPScreenShown = false

    /**
     * Entry point for the main button. The old login screen finishes a password or OTP login, the
     * OTP screen verifies the code, and otherwise the mobile number is registered. Each path shows
     * the loader first.
     */
    fun getStartedButtonClicked(mobile: String = "") {
        Logger.e(TAG, "getStartedButtonClicked :: Function Called")
        apiCallStartTime = System.currentTimeMillis()
        apiCallSource = "register"
        showLoader()
        if (isOldLoginScreenShown) {
            Logger.e(TAG, "getStartedButtonClicked :: isOldLoginScreenShown True")
            // A login id made only of digits is tracked as "mobile" (e.g. "9876543210"); anything
            // else is tracked as "RC".
            loggingInVia = if (TextUtils.isDigitsOnly(mBinding.emailEt.text.toString())) "mobile" else "RC"
            if (isPasswordScreenShown) {
                LoginUtils.hideKeyboard(this)
                if (getMViewModel().isValidPassword(mBinding.mobileEt.text.toString())) {
                    // reasonCode must already be set here, or the !! throws before the call. This
                    // call differs from the OTP branch below only in its third argument.
                    getMViewModel().loginUserStep2PAJ2(userInput, mBinding.mobileEt.text.toString(), false, reasonCode!!.toInt(), challenge, true, "")
                }
            } else {
                if (getMViewModel().isValidOTP(mBinding.mobileEt.text.toString())) {
                    sendAnalytics("clicked", "verify_cta")
                    getMViewModel().loginUserStep2PAJ2(userInput, mBinding.mobileEt.text.toString(), true, reasonCode!!.toInt(), challenge, true, "")
                }
            }
        } else {

            Logger.e(TAG, "getStartedButtonClicked :: isOldLoginScreenShown False")
            if (isOTPScreenShown) {
                if (getMViewModel().isValidOTP(mBinding.mobileEt.text.toString())) {
                    Logger.e(TAG, "getStartedButtonClicked :: Authenticating the OTP...")
                    if (!FingerPrintUtility.isD7Completed()) {
                        FingerPrintUtility.getUserDetails("Login/Register via OTP")
                    }
                    // Null means the WhatsApp toggle was never offered, which is kept apart from
                    // an explicit false.
                    val isWhatsAppOptIn: Boolean? = if (isWhatsAppExperiment) {
                        mBinding.WAToggle.isChecked
                    } else {
                        null
                    }
                    getMViewModel().authenticateOtp(
                        this@LoginActivity.mobile,
                        mBinding.mobileEt.text.toString(),
                        isSocial == true,
                        isLogin == true,
                        uniqueIdentifier ?: "",
                        reasonCode,
                        challenge ?: "",
                        mBinding.inviteCodeEt.text.toString(),
                        isWhatsAppOptIn
                    )
                    // A valid OTP ends here, so the registration path below never runs on the OTP
                    // screen.
                    return
                }
            }

            // An invalid OTP, or any screen past mobile entry, stops here rather than falling
            // through to registration.
            if (isOldLoginScreenShown || isPasswordScreenShown || isOTPScreenShown) {
                return
            }
            val mobileNumber = mBinding.mobileEt.text.toString()
            val inviteCodeEntered = mBinding.inviteCodeEt.text.toString()
            val isWhatsAppOptIn: Boolean? = if (isWhatsAppExperiment) {
                mBinding.WAToggle.isChecked
            } else {
                null
            }

            if (getMViewModel().isValidMobile(mobileNumber)) {
                if (hasUserConfirmedEighteenPlus) {
                    // The invite code is optional. An empty field passes, but a non-empty one must
                    // already have been validated.
                    if (inviteCodeEntered.isEmpty() || validInviteCodeEntered) {
                        // Stored with the country prefix, e.g. "9876543210" becomes
                        // "+91-9876543210".
                        loginVia = "+91-$mobileNumber"
                        getMViewModel().registerUser(mobileNumber, inviteCodeEntered, isWhatsAppOptIn)
                        trackRegistrationCTAClickEvent()
                    } else {
                        inValidInviteCodeEntered(resources.getString(R.string.invalid_invite_code))
                    }
                } else {
                    // The age gate was not confirmed, so the error is tracked and shown and no
                    // registration call is made.
                    val metadata = MobMandatoryRegMetadata.getMetadataExtra(null, MobMandatoryRegMetadata.Source.RC)
                    getMViewModel().trackEvents("age_gate_error_shown", "age_gate_error_shown", "age_gate_error", metadata)
                    showError(RummyEnums.ErrorType.CHECKBOX_CONFIRMATION, resources.getString(R.string.confirmation_checkbox))
                }
            }
        }
    }

    /**
     * Posts to the UI thread so collectors running on the IO dispatcher can call it.
     */
    fun hideLoader() {
        runOnUiThread { hideLoaderOnUiThread(this) }
    }

    fun inValidInviteCodeEntered(error: String) {
        /*set invite error*/
        val loginPageMetadata = getMViewModel().getRegistrationPageMetadata("email", "", error)
        getMViewModel().sendAnalyticsForInviteCodeCases("view_displayed", "error_msg_shown_for_invite_code_field", "error_msg_shown_for_invite_code_field_shown", loginPageMetadata)
        // Clearing the flag makes the check in getStartedButtonClicked reject this code until it
        // is validated again.
        validInviteCodeEntered = false
        mBinding.validInviteCodeTickIv.visibility = View.GONE
        setInviteCodeCrossButtonVisibility()
        showError(RummyEnums.ErrorType.INVITE_CODE, error)
    }

    private fun initLoginUI() {
        try {
            val additionalParams = JSONObject()
            // Analytics flags are sent as 1/0 rather than booleans.
            additionalParams.put("whatsapp_toggle_shown", (if (isWhatsAppExperiment) 1 else 0))
            val preferences = PreferenceManager.getInstance()
            additionalParams.put("whatsapp_toggle_status", (if (preferences.getWhatsAppAlertDefaultValue()) 1 else 0))

            getMViewModel().sendSplashPerfAnalytics()
            getMViewModel().extractABConfig(intent.extras)
            getMViewModel().initLoginProcess(additionalParams.toString())
            showTurboRummyUI()
            // The toggle is switched on and tinted only when the stored default is on. Otherwise
            // the layout's own state is kept.
            if (preferences.getWhatsAppAlertDefaultValue()) {
                mBinding.WAToggle.isChecked = true
                mBinding.WAToggle.trackTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.wa_toggle_tint_on))
            }
            showWhatsAppLayout(true)
            initializeTrueCallerSdk()
            getMViewModel().initTutorialWebview(NativeUtil.getDisplayHeight(this), NativeUtil.getDisplayWidth(this))
            setupViewListeners()
            setupTextChangeListeners()
            setGradientsForViews()
            hideKeyboardOnTouch()
            NativeUtil.trackLoginLoadPerformance("login_load_ended")
            showDisclaimerTextViewIfRequired()
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * The Truecaller SDK starts only when the AB config allows its dialog and the device runs API
     * 22 (LOLLIPOP_MR1) or later.
     */
    private fun initializeTrueCallerSdk() {
        Logger.e(TAG, "initializeTrueCallerSdk :: Truecaller Initialized called...")
        val abConfig = getMViewModel().getABConfigValue()
        if (abConfig != null && abConfig.showTrueCallerDialog() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            LoginUtils.initTrueCaller(this, this)
        }
    }

    fun launchLobby(isDemoToBeShown: Boolean, isAddCashToBeShown: Boolean, addCashUrl: String, loginSource: String, IS_VISITOR_LOCATION_DIALOG_SHOWN: Boolean) {

        IS_LOBBY_LOADING_STARTED = true
        trueCallerDialogShown = false

        // A null isLogin counts as registration here, as it does for any value other than true.
        if (isLogin != true) {
            if (!isOldLoginScreenShown) {
                sendAnalytics("registration", "registration")
                sendAnalytics("action_succeeded", "registration/otpverification/authentication")
            } else if (isOldLoginScreenShown && !TextUtils.isEmpty(loggingInVia)) {
                var metadata = getMViewModel().getRegRevampMetaData(mBinding.emailEt.text.toString(), "", null, "", null, -1, -1)
                metadata = MobMandatoryRegMetadata.getMetadataExtra(metadata, MobMandatoryRegMetadata.Source.RC, MobMandatoryRegMetadata.SourceScreen.RC_LOGIN, false)
                if (loggingInVia.equals("mobile", false)) {
                    getMViewModel().trackEvents("login", "login", "loginSuccessful", MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(metadata, "login_mode", "mobile"))
                } else {
                    getMViewModel().trackEvents("login", "login", "loginSuccessful", MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(metadata, "login_mode", "RC"))
                }
            }
        }
        // The verify_otp success event fires for every flow except password login. auto_verified
        // records whether the OTP was filled in automatically.
        if (!isPasswordScreenShown) {
            var metadata = MobMandatoryRegMetadata.getMetadataExtra(null, MobMandatoryRegMetadata.Source.RC)
            if (isOTPAutoFetched) {
                metadata = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(metadata, "auto_verified", "true")
            } else {
                metadata = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(metadata, "auto_verified", "false")
            }
            getMViewModel().trackEvents("verify_otp", "verify_otp", "loginSuccessful", metadata)
        }
        // Screen-state flags are reset before this activity finishes, so a later reuse starts from
        // the mobile-entry state.
        isOldLoginScreenShown = false
        isOTPScreenShown = false
        isPasswordScreenShown = false
        isTutorialShown = false
        CTAClicked = false

        val intentData = Bundle().apply {
            putBoolean("IS_DEMO_TO_BE_SHOWN", isDemoToBeShown)
            putString("add_cash_url", addCashUrl)
            putBoolean("is_add_cash_to_be_shown", isAddCashToBeShown)
            putString("loginSource", loginSource)
            putBoolean("IS_VISITOR_LOCATION_DIALOG_SHOWN", true)
        }

        Logger.e(TAG, "launchLobby :: is_add_cash_to_be_shown :: $isAddCashToBeShown :: Add Cah Url :: $addCashUrl")

        getMViewModel().launchUnityActivity(intentData)
        // The transition override follows the launch call so that it applies to the activity just
        // started.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        getMViewModel().loginDSCancelModuleResponseFlowJob()
        hideLoader()
        // Finishing removes login from the back stack, so Back from the lobby does not return
        // here.
        finish()
    }

    private fun loginButtonClicked() {
        apiCallStartTime = System.currentTimeMillis()
        apiCallSource = "login"
        showLoader()
        // The login call is collected on the IO dispatcher, which is why the collector has to
        // reach the UI through runOnUiThread helpers such as hideLoader.
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            getMViewModel().handleLoginButtonClick(mBinding.emailEt.text.toString().trim(), "")
                .collect(LoginButtonClickedCollector(this@LoginActivity))
        }
    }

    companion object {
        // Hides the soft keyboard and restores full screen; never consumes the touch.
        private fun hideKeyboardOnTouchHandler(activity: LoginActivity, view: View?, motionEvent: MotionEvent?): Boolean {
            try {
                val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The keyboard is hidden only when some view holds focus, because its window token
                // is needed.
                if (activity.currentFocus != null) inputMethodManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
                activity.showFullScreen()
            } catch (_: Throwable) {
            }
            return false
        }

        private fun hideLoaderOnUiThread(activity: LoginActivity) {
            Logger.e(activity.TAG, "hideLoader :: Hide Loader Called...")
            activity.mBinding.loaderLayout.parentLoader.visibility = View.GONE
        }
    }
}
