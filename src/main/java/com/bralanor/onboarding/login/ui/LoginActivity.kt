/*
 * Drives the login and registration screen: a mobile-number sign-up form, an older email/username
 * login form, a second-step OTP or password screen, and a third-party caller-profile path with an
 * 18+ age gate. Screen state lives in mutable flags (isOTPScreenShown, isPasswordScreenShown,
 * isOldLoginScreenShown, registrationFormAnimated, isAgeGatingDialogShown). The click, focus and
 * text listeners read these flags before acting, and the show* methods rewrite the flags and the
 * view visibility together. User input goes from the listeners into LoginViewModel calls. Results
 * come back through the flows collected in onCreate and through the public entry points
 * startMobVerificationFlow, startLoginStep2Flow, launchLobby and showTwoFactorAuthPage. onCreate
 * must inflate mBinding before initLoginUI and the collectors run, because nearly every method
 * reads the binding.
 */
package com.bralanor.onboarding.login.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.common.utility.fingerprint.FingerPrintUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.coregame.unitymodule.model.config.RummyEnums.ErrorType
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.KotlinSoftKeyboardStatusProvider
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.common.webview.WebviewRefreshRunnable
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.factory.LoginViewModelFactoryProvider
import com.bralanor.onboarding.login.utils.LoginConstants
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.bralanor.onboarding.two_factor_auth.ui.TwoFactorAuthenticationActivity
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueProfile
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Implements the click, focus, SMS-retriever, caller-profile and soft-keyboard callbacks itself.
 * Each listener registration therefore passes this activity, and the override methods at the end
 * of the class dispatch by view id or by event.
 */
class LoginActivity : AppCompatActivity(), View.OnClickListener, View.OnFocusChangeListener,
    SmsRetrieverCallback, ITrueCallback, KeyBoardStatusListener {
    /**
     * Assigned in onCreate before anything else touches views; a method or companion helper that
     * runs earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var mBinding: ActivityLoginBinding
    /**
     * True while the email/username flow is active. showOldLoginScreen sets it; showSignUpScreen
     * and launchLobby clear it. getStartedButtonClicked uses it to choose between
     * loginUserStep2PAJ2 and authenticateOtp.
     */
    internal var isOldLoginScreenShown: Boolean = false
    /**
     * Set only in onOtpReceived. It stops the mobile text watcher from auto-submitting a manually
     * typed 6-digit code, and launchLobby reports it as auto_verified.
     */
    internal var isOTPAutoFetched: Boolean = false
    internal var uniqueIdentifier: String? = null
    /**
     * Local copy of the age confirmation, loaded from the view model in startLoginUIProcess and
     * flipped by checkAgeGatingClick. Registration and the progress-bar tap do not proceed while
     * it is false.
     */
    internal var hasUserConfirmedEighteenPlus: Boolean = false
    /**
     * Gate for submitting the caller profile: onBoardUserViaTC only sends the profile while this
     * is true and always clears it. Each true setting therefore leads to at most one submission.
     */
    internal var isAgeGatingDialogShown: Boolean = false
    /**
     * Null until startMobVerificationFlow sets it. Callers compare with == true or != true, so
     * null behaves like false in getStartedButtonClicked and launchLobby.
     */
    internal var isLogin: Boolean? = null
    internal var isSocial: Boolean? = null
    /**
     * Set when the register action fires, by tap or by the 10-digit auto-trigger. showError,
     * showSignUpScreen and launchLobby reset it. While it is true, leaving the invite-code field
     * skips verifyInviteCode.
     */
    var CTAClicked = false
    internal var transactionId: Long? = null
    /**
     * Decides between the password and OTP layouts and several LoginUtils checks. It must be
     * non-null before the old-login branch of getStartedButtonClicked runs, because that branch
     * unwraps it with !!.
     */
    internal var reasonCode: Long? = null
    /**
     * Set when the profile request starts so animateRegistrationForm does not start it again.
     * While it is set, losing focus on the mobile field skips validation. onDestroy and
     * launchLobby reset it.
     */
    internal var trueCallerDialogShown: Boolean = false
    /**
     * Stored by onSuccessProfileShared and read with !! in onBoardUserViaTC, so the age-gate and
     * progress-bar paths must only run after a profile was shared.
     */
    internal var mTrueProfile: TrueProfile? = null
    var isTutorialShown: Boolean = false
    val TAG: String = "LoginActivity"
    /**
     * Picks the message in setOTPSentInfo: 1 to 4 select specific strings, and any other value,
     * including null, selects the generic one. showRegOTPVerificationScreen forces 4.
     */
    internal var userInputType: Int? = null
    var isPasswordScreenShown: Boolean = false
    var isOTPScreenShown: Boolean = false
    /**
     * Tracks the eye toggle on the password field; passwordToggleLogic flips it on every tap.
     */
    internal var isPasswordVisible = false
    var mCountDownTimerStarted = false
    internal var challenge: String? = null
    internal var registrationFormShown: Boolean = false
    internal var registrationFormAnimated: Boolean = false
    /**
     * Measured in startLoginUIProcess after layout. When the layout reports zero, the width falls
     * back to the value stored through the view model.
     */
    internal var parentWidth = 0
    internal var parentHeight = 0
    internal var celebImageWidth = 0
    /**
     * Set true only by validInviteCodeEntered when the field holds 8 characters. Registration
     * proceeds when the code field is empty or this is true.
     */
    internal var validInviteCodeEntered: Boolean = false
    /**
     * Created lazily through ViewModelProvider with the custom factory, so the first access
     * creates it and later accesses within this activity get the same instance.
     */
    internal val mViewModel: LoginViewModel by lazy {
        ViewModelProvider(
            this,
            LoginViewModelFactoryProvider()
        ).get(LoginViewModel::class.java)
    }
    /**
     * Distinguishes the 10-digit auto-trigger (true) from a button tap (false). It is reported as
     * click_type auto or manual in trackRegistrationCTAClickEvent.
     */
    var isAutoLogin: Boolean = false
    var loginVia: String? = null
    /**
     * Stamped when a login or register request starts and sent with apiCallSource by
     * trackDataForApiAndNotifierTimeDiff; it stays -1 until the first request.
     */
    internal var apiCallStartTime: Long = -1
    /**
     * Recomputed at the start of every onClick as 6, 7 or 8, and set to 6 by
     * showViewsForSecondStepScreen. The resend and call-me buttons pass it to
     * onResendOtpButtonClicked.
     */
    internal var journeyType = -1
    /**
     * Shared between the UI thread and the worker started by setProgressBar. It is -1 initially
     * and 0 to 100 while the bar fills. A tap on the bar sets 100, and -2 is the stop value that
     * makes runProgressBar reset the bar and exit.
     */
    internal var status = -1
    internal var apiCallSource: String = ""
    /**
     * Mobile number handed in by startMobVerificationFlow. authenticateOtp and the resend calls
     * use it, and showSignUpScreen puts it back into the field.
     */
    internal var mobile: String = ""
    /**
     * Identifier from the first old-login step, set by startLoginStep2Flow. It is the first
     * argument to loginUserStep2PAJ2.
     */
    internal var userInput: String = ""
    /**
     * Allows one 10-digit auto-trigger per entry. The mobile watcher clears it after triggering
     * and sets it again once the text has 1 to 9 characters. Prefilling a stored number also
     * clears it.
     */
    internal var isFirstTimeLogin: Boolean = true

    /**
     * Set to mobile or RC in the old-login branch of getStartedButtonClicked and emptied by
     * showSignUpScreen. launchLobby tracks login_mode only when it is non-empty. showError sends
     * username analytics only when it equals email or username.
     */
    var loggingInVia: String = ""
    /**
     * Defaults to true until setIsWhatsAppExperiment reads the AB config in onCreate. It controls
     * the toggle layout, whether an opt-in value or null is sent, and the 10-digit auto-trigger.
     */
    var isWhatsAppExperiment = true


    /**
     * Set true by launchLobby once the hand-off to the next screen begins.
     */
    var IS_LOBBY_LOADING_STARTED = false
    companion object {
        // Hides the soft keyboard and restores full screen; never consumes the touch.
        private fun hideKeyboardOnTouchHandler(activity: LoginActivity, view: View?, motionEvent: MotionEvent?): Boolean {
            try {
                val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The soft keyboard is hidden with the window token of the currently focused view,
                // so nothing is hidden when no view has focus.
                if (activity.currentFocus != null) inputMethodManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
                activity.showFullScreen()
            } catch (_: Throwable) {
            }
            return false
        }

        /**
         * Touches views directly, so it must run on the main thread; hideLoader wraps it in
         * runOnUiThread for that.
         */
        private fun hideLoaderOnUiThread(activity: LoginActivity) {
            Logger.e(activity.TAG, "hideLoader :: Hide Loader Called...")
            activity.mBinding.loaderLayout.parentLoader.visibility = View.GONE
        }

        /**
         * Length of a complete invite code. At exactly this length
         * setInviteCodeCrossButtonVisibility hides the clear button.
         */
        private const val INVITE_CODE_LENGTH = 8

        // Advances the progress bar from a worker thread; a negative status stops it and resets the bar
        private fun runProgressBar(mLoginActivity: LoginActivity) {

            // Blocks its thread for about 3 seconds (100 steps of 30 ms from status 0), so it must
            // not run on the main thread; setProgressBar starts it on a new Thread.
            while (mLoginActivity.status < 100) {
                mLoginActivity.status = mLoginActivity.status + 1
                // Cancellation works through the shared field. If another thread has written -2,
                // the next increment gives -1, which is below zero, so the bar is reset and the
                // loop returns. Example: unticking on the age gate sets -2, the increment yields
                // -1, and the loop ends.
                if (mLoginActivity.status < 0) {
                    mLoginActivity.mBinding.continueProgressBar.progress = 0
                    return
                }
                try {
                    Thread.sleep(30)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // Each step posts a UI update 30 ms later that reads status when it runs, not when
                // it was posted, so the bar can show a later value than the step that queued it.
                Handler(Looper.getMainLooper()).postDelayed({
                    mLoginActivity.mBinding.continueProgressBar.progress = mLoginActivity.status

                    // Only a runnable that sees exactly 100 continues automatically. It first
                    // writes -2 so later runnables cannot repeat the call, clears the bar and
                    // submits with time_elapsed 3. When a tap already set 100, the tap's
                    // onBoardUserViaTC has cleared isAgeGatingDialogShown, so this call only
                    // clears it again.
                    if (mLoginActivity.status == 100) {
                        mLoginActivity.status = -2
                        mLoginActivity.mBinding.continueProgressBar.progress = 0
                        mLoginActivity.onBoardUserViaTC("3")
                    }
                }, 30)
            }
        }

        /**
         * Static entry points that forward the activity unchanged to the private helpers.
         */
        @JvmStatic
        fun runHideLoader(activity: LoginActivity) = hideLoaderOnUiThread(activity)

        /**
         * Runs the blocking loop on the caller's thread; setProgressBar is the variant that starts
         * a worker thread.
         */
        @JvmStatic
        fun runProgressBarSteps(activity: LoginActivity) = runProgressBar(activity)

        /**
         * Applies only the visual reset of the raised form; it does not change screens or finish
         * the activity.
         */
        @JvmStatic
        fun handleBackPress(activity: LoginActivity) = activity.onBackPressedEffects(activity)
    }

    /**
     * Reached from startLoginUIProcess once the parent width is known. It starts the AB-config
     * collection and then the entry slide of the form.
     */
    internal fun animateCelebView() {
        checkCelebEnabled()
        animateRegistrationForm()

    }

    /**
     * Plays the bottom-slide entry on the form and the terms text, but only when the code screen
     * is not showing and the form has not been raised. registrationFormShown is set before the
     * slide starts, so reAnimateRegistrationForm may raise the form while it is still sliding in.
     */
    internal fun animateRegistrationForm() {
        if (!isOTPScreenShown) {
            if (!registrationFormAnimated) {
                registrationFormShown = true
                val animation = AnimationUtils.makeInChildBottomAnimation(this)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {

                    }

                    // When the slide ends, the landing art is swapped, the form views are made
                    // visible and, unless a request is already out, the caller-profile request is
                    // started.
                    override fun onAnimationEnd(animation: Animation?) {

                        mBinding.celebLayoutCl.bestRummyIV.visibility = View.GONE

                        // A dynamic splash bitmap is shown at 55% alpha in place of the celeb
                        // layout when available. Otherwise the built-in logo and primary
                        // background are used. The same choice appears in onBackPressedEffects,
                        // reAnimateRegistrationForm and showTurboRummyUI.
                        if (NativeUtil.isTurboRummyDynamicImagesRequired()) {
                            mBinding.celebLayoutCl.rootCelebCl.visibility = View.INVISIBLE
                            mBinding.turboContainerIv.visibility = View.VISIBLE
                            mBinding.turboContainerIv.setImageBitmap(NativeUtil.getSplashBitmapImage())
                            mBinding.turboContainerIv.alpha = 0.55f
                            Logger.d(
                                TAG,
                                "onAnimationEnd :: Image loaded from local fs..."
                            )
                        } else {
                            Logger.e(
                                TAG,
                                "onAnimationEnd :: Showing default image..."
                            )
                            mBinding.turboContainerIv.visibility = View.GONE
                            mBinding.logoIV.visibility = View.VISIBLE
                            mBinding.parentLayout.setBackground(resources.getDrawable(R.drawable.primary_bg))
                        }

                        enableRegistrationFormViews()
                        // Without this guard, every replay of the entry slide (for example from
                        // showSignUpScreen) would request the profile again.
                        if (!trueCallerDialogShown) {
                            startTrueCallerLogin()
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }
                })
                mBinding.registerFormCL.startAnimation(animation)
                mBinding.termsAndConditionsTV.startAnimation(animation)


                // Focus moves to the mobile field only when the view model accepts the current
                // number; the focus change then runs onFocusChange for that field.
                if (mViewModel.checkIfValidMobileNumber()) {
                    mBinding.mobileEt.requestFocus()
                }
                checkCelebEnabled()
            }
        }
    }

    /**
     * Opens the invite-code field and fills it. setText runs the invite text watcher, so an
     * 8-character value goes straight to verifyInviteCode and a shorter one marks the code
     * unverified.
     */
    fun autofillInviteCode(inviteCodeValue : String){
        showInviteCodeField()
        mBinding.inviteCodeEt.setText(inviteCodeValue)
    }

    /**
     * Flips the 18+ confirmation for the registration checkbox (isVendorLogin false) or the
     * age-gate panel (true). The current hasUserConfirmedEighteenPlus picks the direction, the
     * view model gets the new value, and the field is updated last.
     */
    internal fun checkAgeGatingClick(ageGatingTv: TextView, isVendorLogin: Boolean) {
        if (hasUserConfirmedEighteenPlus) {
            ageGatingTv.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.unchecked,
                0,
                0,
                0
            )
            mViewModel.setHasUserConfirmedUserEighteen(false)
            if (isVendorLogin) {
                sendAnalyticsForVendorEvents(
                    "clicked",
                    "third_party_age_gate_checkbox_ticked",
                    "truecaller",
                    "checkbox",
                    "uncheck"
                )
                // Unticking on the age gate writes the stop value -2, which makes a running
                // progress loop reset the bar and exit. The continue button then replaces the bar
                // so the user must tick again.
                status = -2
                mBinding.continueProgressBar.visibility = View.INVISIBLE
                mBinding.continueProgressBarTV.visibility = View.INVISIBLE
                mBinding.continueButton.visibility = View.VISIBLE
            }
            hasUserConfirmedEighteenPlus = false

        } else {
            // Ticking hides both age errors that showError(CHECKBOX_CONFIRMATION) may have
            // displayed.
            mBinding.confirmationErrorTv.visibility = View.GONE
            mBinding.ageGatingErrorTV.visibility = View.GONE
            ageGatingTv.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.checked,
                0,
                0,
                0
            )
            mViewModel.setHasUserConfirmedUserEighteen(true)
            val metadata =
                MobMandatoryRegMetadata.getMetadataExtra(null, MobMandatoryRegMetadata.Source.RC)

            if (isVendorLogin)
                sendAnalyticsForVendorEvents(
                    "clicked",
                    "third_party_age_gate_checkbox_ticked",
                    "truecaller",
                    "checkbox",
                    "check"
                )
            else {
                mViewModel.trackEvents(
                    "age_gate_ticked",
                    "age_gate_ticked",
                    "age_gate_ticked",
                    metadata)
            }

            // Ticking while the age gate is up swaps the continue button for the filling bar. If
            // the bar reaches 100 untouched, the stored profile is submitted with time_elapsed 3.
            if (isAgeGatingDialogShown) {
                mBinding.continueProgressBar.visibility = View.VISIBLE
                mBinding.continueProgressBarTV.visibility = View.VISIBLE
                mBinding.continueButton.visibility = View.GONE
                setProgressBar()
            }
            hasUserConfirmedEighteenPlus = true
        }
    }

    /**
     * Collects the AB-config flow on the IO dispatcher inside lifecycleScope, so collection is
     * cancelled with the activity. The collector receives the activity to apply what it gets.
     */
    internal fun checkCelebEnabled() {
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.getABConfigValueAsFlow()
                .collect(CelebEnabledCollector(this@LoginActivity))
        }
    }

    /**
     * Collapses the invite-code area back to the "have a code" link. setText("") runs the invite
     * watcher, which clears validInviteCodeEntered and may raise the form. Focus returns to the
     * mobile field only on the sign-up form.
     */
    internal fun clearInviteCode() {
        setInviteCodeCrossButtonVisibility()
        mBinding.inviteCodeEt.setText("")
        mBinding.inviteCodeEt.clearFocus()
        if (!isOldLoginScreenShown) mBinding.mobileEt.requestFocus()
        mBinding.inviteCodeEt.visibility = View.GONE
        mBinding.clearInviteCodeIv.visibility = View.GONE
        mBinding.inviteCodeErrorTv.visibility = View.INVISIBLE
        mBinding.haveInviteCodeTv.visibility = View.VISIBLE
    }

    /**
     * Makes the form, terms text and online-player counter visible and re-applies the 55% alpha on
     * the dynamic background.
     */
    internal fun enableRegistrationFormViews() {
        mBinding.registerFormCL.visibility = View.VISIBLE
        mBinding.termsAndConditionsTV.visibility = View.VISIBLE
        mBinding.onlinePlayersCL.onlinePlayerCountRootCl.visibility = View.VISIBLE
        if (NativeUtil.isTurboRummyDynamicImagesRequired()) {
            mBinding.turboContainerIv.alpha = 0.55f
        }
    }

    /**
     * Shared submit path for the register button, the Done key, a typed 6-digit OTP, an
     * auto-fetched OTP and the 10-digit auto-trigger. It stamps the timer and shows the loader,
     * then branches. The old-login flow sends the password or OTP through loginUserStep2PAJ2. The
     * sign-up code screen calls authenticateOtp. The first step checks the number, the age
     * confirmation and the invite code, in that order, before registerUser.
     */
    fun getStartedButtonClicked(mobile: String = "") {
        Logger.e(TAG, "getStartedButtonClicked :: Function Called")
        apiCallStartTime = System.currentTimeMillis()
        apiCallSource = "register"
        showLoader()
        // On the second old-login step the mobile field holds the password or OTP, while the
        // identifier typed earlier is kept in userInput. reasonCode must already have been set by
        // startLoginStep2Flow.
        if (isOldLoginScreenShown) {
            Logger.e(TAG, "getStartedButtonClicked :: isOldLoginScreenShown True")
            // TextUtils.isDigitsOnly is also true for an empty string, so an empty email field is
            // tracked as mobile.
            loggingInVia = if (TextUtils.isDigitsOnly(mBinding.emailEt.text.toString())) "mobile" else "RC"
            if (isPasswordScreenShown) {
                LoginUtils.hideKeyboard(this)
                if (mViewModel.isValidPassword(mBinding.mobileEt.text.toString())) {
                    // The third argument is false here and true in the OTP call below; that flag
                    // is what separates password from OTP for the same view-model method.
                    mViewModel.loginUserStep2PAJ2(userInput, mBinding.mobileEt.text.toString(), false, reasonCode!!.toInt(), challenge, true, "")
                }
            } else {
                if (mViewModel.isValidOTP(mBinding.mobileEt.text.toString())) {
                    sendAnalytics("clicked", "verify_cta")
                    mViewModel.loginUserStep2PAJ2(userInput, mBinding.mobileEt.text.toString(), true, reasonCode!!.toInt(), challenge, true, "")
                }
            }
        } else {

            Logger.e(TAG, "getStartedButtonClicked :: isOldLoginScreenShown False")
            if (isOTPScreenShown) {
                if (mViewModel.isValidOTP(mBinding.mobileEt.text.toString())) {
                    Logger.e(TAG, "getStartedButtonClicked :: Authenticating the OTP...")
                    // Device details are collected before authenticating unless FingerPrintUtility
                    // reports isD7Completed.
                    if (!FingerPrintUtility.isD7Completed()) {
                        FingerPrintUtility.getUserDetails("Login/Register via OTP")
                    }
                    // When the experiment is off, null is passed instead of the toggle state.
                    val isWhatsAppOptIn: Boolean? = if (isWhatsAppExperiment) {
                        mBinding.WAToggle.isChecked
                    } else {
                        null
                    }
                    // Null isSocial or isLogin becomes false, and null identifiers and challenges
                    // become empty strings; reasonCode is passed as nullable.
                    mViewModel.authenticateOtp(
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
                    // Returning here keeps a valid OTP from reaching the registration checks
                    // below.
                    return
                }
            }

            // Any second-step screen ends here, so an invalid OTP or password never reaches
            // registerUser; the view model's validators decide what the user sees.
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

            // Example: a valid number with age confirmed and invite code ABC (3 characters, never
            // verified) shows the invite error. The same number with an empty code goes to
            // registerUser.
            if (mViewModel.isValidMobile(mobileNumber)) {
                if (hasUserConfirmedEighteenPlus) {
                    if (inviteCodeEntered.isEmpty() || validInviteCodeEntered) {
                        // loginVia keeps the +91- prefixed number for the messages on the next
                        // screen.
                        loginVia = "+91-$mobileNumber"
                        mViewModel.registerUser(mobileNumber, inviteCodeEntered, isWhatsAppOptIn)
                        trackRegistrationCTAClickEvent()
                    } else {
                        inValidInviteCodeEntered(resources.getString(R.string.invalid_invite_code))
                    }
                } else {
                    // An unconfirmed age is tracked as age_gate_error_shown, and showError then
                    // shows both confirmation errors and nudges the form down.
                    val metadata = MobMandatoryRegMetadata.getMetadataExtra(null, MobMandatoryRegMetadata.Source.RC)
                    mViewModel.trackEvents("age_gate_error_shown", "age_gate_error_shown", "age_gate_error", metadata)
                    showError(RummyEnums.ErrorType.CHECKBOX_CONFIRMATION, resources.getString(R.string.confirmation_checkbox))
                }
            }
        }
    }

    /**
     * Can be called from any thread because the view work is posted with runOnUiThread.
     */
    fun hideLoader() {
        runOnUiThread { hideLoaderOnUiThread(this) }
    }

    /**
     * Marks the code invalid, hides the tick and re-evaluates the clear button. It then shows the
     * message under the field through showError, which also hides the loader and resets
     * CTAClicked.
     */
    fun inValidInviteCodeEntered(error: String) {
        /*set invite error*/
        val loginPageMetadata = mViewModel.getRegistrationPageMetadata("email", "", error)
        mViewModel.sendAnalyticsForInviteCodeCases("view_displayed", "error_msg_shown_for_invite_code_field", "error_msg_shown_for_invite_code_field_shown", loginPageMetadata)
        validInviteCodeEntered = false
        mBinding.validInviteCodeTickIv.visibility = View.GONE
        setInviteCodeCrossButtonVisibility()
        showError(RummyEnums.ErrorType.INVITE_CODE, error)
    }

    /**
     * Runs once from onCreate after setIsWhatsAppExperiment, because the analytics JSON and the
     * toggle layout read isWhatsAppExperiment. The AB config is extracted from the intent extras
     * before initializeTrueCallerSdk reads it, and the listeners are attached before the
     * view-model flows start delivering results.
     */
    internal fun initLoginUI() {
        try {
            val additionalParams = JSONObject()
            // Both values are sent as 1 or 0 inside the JSON string passed to initLoginProcess.
            additionalParams.put("whatsapp_toggle_shown", (if (isWhatsAppExperiment) 1 else 0))
            val preferences = PreferenceManager.getInstance()
            additionalParams.put("whatsapp_toggle_status", (if (preferences.whatsAppAlertDefaultValue) 1 else 0))

            mViewModel.sendSplashPerfAnalytics()
            mViewModel.extractABConfig(intent.extras)
            mViewModel.initLoginProcess(additionalParams.toString())
            showTurboRummyUI()
            // The stored default pre-ticks the toggle and sets the on tint directly. The change
            // listener is attached later in setupViewListeners, so no toggle analytics are sent
            // for this.
            if (preferences.whatsAppAlertDefaultValue) {
                mBinding.WAToggle.isChecked = true
                mBinding.WAToggle.trackTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.wa_toggle_tint_on))
            }
            showWhatsAppLayout(true)
            initializeTrueCallerSdk()
            mViewModel.initTutorialWebview(NativeUtil.getDisplayHeight(this), NativeUtil.getDisplayWidth(this))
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
     * The SDK is initialised only when an AB config exists, it enables the dialog, and the API
     * level is at least LOLLIPOP_MR1. onFocusChange calls this again when the raised form's mobile
     * field gains focus.
     */
    internal fun initializeTrueCallerSdk() {
        Logger.e(TAG, "initializeTrueCallerSdk :: Truecaller Initialized called...")
        val abConfig = mViewModel.getABConfigValue()
        if (abConfig != null && abConfig.showTrueCallerDialog() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            LoginUtils.initTrueCaller(this, this)
        }
    }

    /**
     * Success hand-off. It tracks registration or login according to isLogin and the old-login
     * flag, and tracks verify_otp unless the password screen was used. It then clears the screen
     * flags, passes the bundle to launchUnityActivity, cancels the view model's module response
     * job, hides the loader and finishes.
     */
    fun launchLobby(isDemoToBeShown: Boolean, isAddCashToBeShown: Boolean, addCashUrl: String, loginSource: String, IS_VISITOR_LOCATION_DIALOG_SHOWN: Boolean) {

        IS_LOBBY_LOADING_STARTED = true
        trueCallerDialogShown = false

        // isLogin != true also matches null. The old-login path, which does not set isLogin in
        // this class, therefore lands here and is tracked by loggingInVia.
        if (isLogin != true) {
            if (!isOldLoginScreenShown) {
                sendAnalytics("registration", "registration")
                sendAnalytics("action_succeeded", "registration/otpverification/authentication")
            } else if (isOldLoginScreenShown && !TextUtils.isEmpty(loggingInVia)) {
                var metadata = mViewModel.getRegRevampMetaData(mBinding.emailEt.text.toString(), "", null, "", null, -1, -1)
                metadata = MobMandatoryRegMetadata.getMetadataExtra(metadata, MobMandatoryRegMetadata.Source.RC, MobMandatoryRegMetadata.SourceScreen.RC_LOGIN, false)
                if (loggingInVia.equals("mobile", false)) {
                    mViewModel.trackEvents("login", "login", "loginSuccessful", MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(metadata, "login_mode", "mobile"))
                } else {
                    mViewModel.trackEvents("login", "login", "loginSuccessful", MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(metadata, "login_mode", "RC"))
                }
            }
        }
        if (!isPasswordScreenShown) {
            var metadata = MobMandatoryRegMetadata.getMetadataExtra(null, MobMandatoryRegMetadata.Source.RC)
            // The auto_verified value comes from isOTPAutoFetched, so a code filled by
            // onOtpReceived reports true and a typed one false.
            if (isOTPAutoFetched) {
                metadata = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(metadata, "auto_verified", "true")
            } else {
                metadata = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(metadata, "auto_verified", "false")
            }
            mViewModel.trackEvents("verify_otp", "verify_otp", "loginSuccessful", metadata)
        }
        // The flags are cleared before finish so callbacks arriving during teardown see no screen
        // as active.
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

        mViewModel.launchUnityActivity(intentData)
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        mViewModel.loginDSCancelModuleResponseFlowJob()
        hideLoader()
        finish()
    }

    /**
     * First old-login step. The trimmed email-field text and an empty second argument go to
     * handleLoginButtonClick, and the returned flow is collected on IO by
     * LoginButtonClickedCollector.
     */
    internal fun loginButtonClicked() {
        apiCallStartTime = System.currentTimeMillis()
        apiCallSource = "login"
        showLoader()
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.handleLoginButtonClick(mBinding.emailEt.text.toString().trim(), "")
                .collect(LoginButtonClickedCollector(this@LoginActivity))
        }
    }

    /**
     * Reverses reAnimateRegistrationForm. It animates the form back to zero translation in 100 ms
     * and clears registrationFormAnimated, so the next focus or keyboard event can raise it again.
     * It then restores the landing art. The activity is a parameter because the companion
     * handleBackPress calls it.
     */
    internal fun onBackPressedEffects(activity: LoginActivity) {
        activity.mBinding.backIV.visibility = View.GONE
        activity.mBinding.logoIV.visibility = View.GONE
        activity.mBinding.animationForm.animate()?.translationX(0f)?.translationY(0f)
            ?.setDuration(100)?.start()
        activity.registrationFormAnimated = false
        activity.mBinding.mobileEt.clearFocus()
        if (NativeUtil.isTurboRummyDynamicImagesRequired()) {
            activity.mBinding.celebLayoutCl.rootCelebCl.visibility = View.INVISIBLE
            activity.mBinding.turboContainerIv.visibility = View.VISIBLE
            activity.mBinding.turboContainerIv.alpha = 0.55f
            activity.mBinding.turboContainerIv.setImageBitmap(NativeUtil.getSplashBitmapImage())
            Logger.d(
                activity.TAG,
                "onBackPressed :: Showing image from local... "

            )
        } else {
            activity.mBinding.celebLayoutCl.celebIV.visibility = View.VISIBLE
            activity.mBinding.turboContainerIv.visibility = View.GONE
            activity.mBinding.logoIV.visibility = View.VISIBLE
            activity.mBinding.parentLayout.background =
                activity.resources.getDrawable(R.drawable.primary_bg)
            Logger.e(activity.TAG, "onBackPressed :: Showing default image...")
        }
    }

    /**
     * Submits the stored profile once, tagged with time_elapsed: 1, 2 or 3 from the bar tap, and 3
     * from the full bar and the direct success paths. The flag is cleared even when nothing was
     * sent.
     */
    internal fun onBoardUserViaTC(timeElapsed: String) {
        if (isAgeGatingDialogShown) {
            showLoader()
            sendAnalyticsForVendorEvents(
                "view_displayed",
                "third_party_continue_clicked",
                "truecaller",
                "time_elapsed",
                timeElapsed
            )
            mViewModel.onBoardUserViaTC(mTrueProfile!!)
        }

        isAgeGatingDialogShown = false
    }

    /**
     * Logic to hide or show password
     */
    internal fun passwordToggleLogic(){
        // The eye tap is tracked before the type change, once per tap.
        mViewModel.trackEvents("registerPasswordEyeIconClick","/registrationPage/passwordEyeIconClick.html","/player/registrationPage.html","")
        if (!isPasswordVisible) {
                    // Show password
                    Logger.d(TAG, "inputType4")
                    isPasswordVisible = true
                    mBinding.pwToggle.setImageResource(R.drawable.password_visible)
                    // The caret is put back at the end of the text after each input-type switch.
                    mBinding.mobileEt.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    val pos = mBinding.mobileEt.getText().length
                    mBinding.mobileEt.setSelection(pos)
                } else {
                    // Hide password
                    Logger.d(TAG, "inputType5")
                    isPasswordVisible = false
                    mBinding.pwToggle.setImageResource(R.drawable.password_lock)
                    mBinding.mobileEt.inputType = (InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)
                    val pos = mBinding.mobileEt.getText().length
                    mBinding.mobileEt.setSelection(pos)
                }
    }

    /**
     * Raises the form upward the first time the user engages, through focus, the keyboard, invite
     * typing or a profile failure. It needs registrationFormShown from animateRegistrationForm and
     * runs once per landing, because registrationFormAnimated is set at once and cleared only by
     * onBackPressedEffects.
     */
    internal fun reAnimateRegistrationForm() {
        Logger.e(TAG, "reAnimateRegistrationForm :: Called")
        Logger.e(
            TAG,
            "reAnimateRegistrationForm :: registrationFormAnimated is " + registrationFormAnimated + " :: registrationFormShown is " + registrationFormShown
        )
        if (!registrationFormAnimated && registrationFormShown) {
            registrationFormAnimated = true
            // Focus is moved only when the invite field does not hold it. The choice of email or
            // mobile field follows the active flow.
            if (!mBinding.inviteCodeEt.hasFocus()) {
                if (isOldLoginScreenShown) {
                    mBinding.emailEt.requestFocus()
                } else {
                    mBinding.mobileEt.requestFocus()
                }
            }
            mBinding.backIV.visibility = View.VISIBLE
            mBinding.logoIV.visibility = View.VISIBLE
            // The celeb image is hidden and the secondary artwork or background is used while the
            // form is raised.
            mBinding.celebLayoutCl.celebIV.visibility = View.GONE
            if (NativeUtil.isTurboRummyDynamicImagesRequired()) {
                mBinding.celebLayoutCl.rootCelebCl.visibility = View.INVISIBLE
                mBinding.turboContainerIv.visibility = View.VISIBLE
                mBinding.turboContainerIv.setImageResource(R.drawable.turbo_secondary_bg)
            } else {
                mBinding.turboContainerIv.visibility = View.GONE
                mBinding.logoIV.visibility = View.VISIBLE
                mBinding.parentLayout.background = resources.getDrawable(R.drawable.secondary_bg)
            }

            // Moves the form in 150 ms to a y of 430 px below the online-player counter's y,
            // keeping its x. withEndAction writes the same final position so it stays there.
            mBinding.animationForm.animate().x(mBinding.animationForm.x)
                .y((mBinding.onlinePlayersCL.onlinePlayerCountRootCl.y + 430))
                .setDuration(150).setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {}
                    override fun onAnimationEnd(animator: Animator) {
                        // After raising, the phone-number picker opens only for an empty, focused
                        // mobile field on the sign-up first step.
                        if (mBinding.mobileEt.hasFocus() == true && mBinding.mobileEt.text.length == 0 && !isOTPScreenShown && !isOldLoginScreenShown) {
                            Logger.e(TAG, "onAnimationEnd :: Google Picker Selected....")
                            mViewModel.showGooglePhoneNumberPicker()
                        }
                    }

                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                }).withEndAction {
                    mBinding.animationForm.x = mBinding.animationForm.x
                    mBinding.animationForm.y =
                        (mBinding.onlinePlayersCL.onlinePlayerCountRootCl.y + 430)
                }.start()
        }
    }

    /**
     * Play Store builds open a different privacy page path. Both open in portrait through
     * showFullScreenWebView, which does nothing but toast when offline.
     */
    internal fun redirectPrivacy() {
        mViewModel.trackEvents(
            "clicked",
            "landingScreen/registrationForm/privacyLink",
            "landingScreen/loginForm/privacy",
            mViewModel.getRegRevampMetaData(mBinding.mobileEt.text.toString(), "", null, null, null, -1, -1)
        )
        if (mViewModel.isPlayStoreBuild()) {
            showFullScreenWebView("/tos/privacy-policy-ps.html", "portrait")
        } else {
            showFullScreenWebView("/privacy.html", "portrait")
        }
    }

    /**
     * The current email-field text goes into the click metadata before the forgot-password page
     * opens.
     */
    internal fun redirectToForgotPassword() {
        mViewModel.trackEvents(
            "clicked",
            "forgot_password_login",
            "landingScreen/loginForm/forgotPassword",
            mViewModel.getRegRevampMetaData(mBinding.emailEt.text.toString(), "", null, null, null, -1, -1)
        )
        showFullScreenWebView("/player/account/forgot-password.html", "portrait")
    }

    /**
     * Chooses the terms page path by build flavour, like redirectPrivacy.
     */
    internal fun redirectToTerms() {
        mViewModel.trackEvents(
            "clicked",
            "landingScreen/registrationForm/TermsAndConditionLink",
            "landingScreen/loginForm/termsAndCondition",
            mViewModel.getRegRevampMetaData(mBinding.mobileEt.text.toString(), "", null, null, null, -1, -1)
        )
        if (mViewModel.isPlayStoreBuild()) {
            showFullScreenWebView("/tos/terms-of-service-ps.html", "portrait")
        } else {
            showFullScreenWebView("/terms.html", "portrait")
        }
    }

    /**
     * Acts only once the form is raised. Both animators target absolute translations (50 px and 25
     * px in 50 ms), so repeated errors do not push the views further.
     */
    internal fun scrollDownOnError() {
        if (registrationFormAnimated) {
            ObjectAnimator.ofFloat(
                mBinding.registerFormCL,
                View.TRANSLATION_Y,
                50f
            ).also { anim ->
                anim.duration = 50
                anim.start()
            }

            ObjectAnimator.ofFloat(
                mBinding.termsAndConditionsTV,
                View.TRANSLATION_Y,
                25f
            ).also { anim ->
                anim.duration = 50
                anim.start()
            }
        }
    }

    /**
     * Wraps every event in RC-source metadata with an empty third tracking argument.
     */
    internal fun sendAnalytics(eventName: String, eventId: String) {
        val metadata: String =
            MobMandatoryRegMetadata.getMetadataExtra(null, MobMandatoryRegMetadata.Source.RC)

        mViewModel.trackEvents(eventName, eventId, "", metadata)
        Logger.d("Sending events", "EventName : $eventName, EventID : $eventId, Metadata : $metadata")
    }

    /*
      Sends "view_displayed" when isActionSuccess is true, otherwise "action_failed".
    */
    internal fun sendAnalyticsForErrorCases(
        eventId: String?, eventName: String?, getName: String?,
        getMessage: String?, sourceScreen: MobMandatoryRegMetadata.SourceScreen, isError: Boolean,
        isActionSuccess: Boolean
    ) {
        val regRevampMetaData = mViewModel.getRegRevampMetaData(
            getName, "",
            null, getMessage, null, -1, -1
        )

        // The name and message go into the revamp metadata first. That is then wrapped with the RC
        // source, the given screen and the isError flag.
        val metadata = MobMandatoryRegMetadata.getMetadataExtra(
            regRevampMetaData,
            MobMandatoryRegMetadata.Source.RC, sourceScreen, isError
        )
        if (isActionSuccess) {
            mViewModel.trackEvents("view_displayed", eventId, eventName, metadata)
        } else {
            mViewModel.trackEvents("action_failed", eventId, eventName, metadata)
        }
    }

    /**
     * Builds RC metadata tagged with third_party_vendor and adds one extra key/value only when the
     * key is non-empty; the age-gate shown and error events pass empty strings. eventId is passed
     * as the first tracking argument and eventName as the second.
     */
    internal fun sendAnalyticsForVendorEvents(
        eventId: String, eventName: String,
        vendorType: String, extraMetadataKey: String, extraMetadataValue: String
    ) {
        var metadata =
            MobMandatoryRegMetadata.getMetadataExtra(
                null,
                MobMandatoryRegMetadata.Source.RC
            )
        metadata = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(
            metadata,
            "third_party_vendor", vendorType
        )
        if (!TextUtils.isEmpty(extraMetadataKey)) {
            metadata = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(
                metadata,
                extraMetadataKey, extraMetadataValue
            )
        }
        Logger.d(
            "Vendor events",
            "eventId: $eventId, eventName: $eventName, metadata: $metadata"
        )
        mViewModel.trackEvents(eventId, eventName, "", metadata)
    }

    /**
     * Uses the email-field text as identifier and reports against the RC_REG screen; eventId is
     * passed as both the second and third tracking argument.
     */
    internal fun sendInValidOtpErrorAnalyticsEvent(
        eventName: String?,
        eventId: String?,
        errorMessage: String?
    ) {
        val regRevampMetaData = mViewModel.getRegRevampMetaData(
            mBinding.emailEt.text.toString(), "", null,
            errorMessage, null, -1, -1
        )
        val metadataExtra = mViewModel.getMobMandatoryRegMetadata(
            regRevampMetaData,
            MobMandatoryRegMetadata.Source.RC,
            MobMandatoryRegMetadata.SourceScreen.RC_REG,
            false
        )
        mViewModel.trackEvents(eventName, eventId, eventId, metadataExtra)
    }

    internal fun sendTaxanomyAnalytics(
        eventName: String?,
        eventId: String?,
        metadata: String?,
        taxonomyData: String?
    ) {
        // Unlike the other helpers, this one passes true and taxonomyData as extra tracking arguments.
        mViewModel.trackEvents(eventName, eventId, "", metadata, true, taxonomyData)
        // The WAToggle listener and trackRegistrationCTAClickEvent call this with JSON strings
        // built on the spot.
        Logger.d("sendTaxanomyAnalytics", "EventName : $eventName, EventID : $eventId, Metadata : $metadata, str2 : $taxonomyData")
    }

    /**
     * API 23 and later tint the background directly. Older releases mutate the drawable first so
     * the colour filter stays on this field and does not reach other views sharing that drawable.
     */
    internal fun setEditTextBGColor(field: EditText, colorId: Int) {
        if (Build.VERSION.SDK_INT >= 23) {
            field.backgroundTintList = getColorStateList(colorId)
        } else {
            val drawable = field.background
            drawable.mutate()
                .setColorFilter(resources.getColor(colorId), PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Builds one spannable for both terms views. It holds the lead-in text, then rr_tc with its
     * last three characters bold, yellow and opening the terms page, then rr_and, then rr_policy
     * with its last 14 characters bold, yellow and opening the privacy page.
     */
    internal fun setGradientsForTermsAndCondition(tcppText: String) {
        var tcText=tcppText;
        val tcPolicy = SpannableStringBuilder(tcText)
        val tcSpanStartIndex: Int
        tcPolicy.append(resources.getText(R.string.rr_tc))
        // Example: a 20-character lead-in plus a 10-character rr_tc gives length 30, so the index
        // is 27. A space goes in at 27, style spans cover 28 to 31 (the three characters after the
        // space) and the click span covers 27 to 31, including the space.
        tcSpanStartIndex = tcPolicy.length - 3

        tcPolicy.insert(tcSpanStartIndex, " ")
        tcPolicy.setSpan(
            StyleSpan(Typeface.BOLD), tcSpanStartIndex + 1,
            tcPolicy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tcPolicy.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(applicationContext,R.color.button_yellow)),
            tcSpanStartIndex + 1,
            tcPolicy.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val tcpSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                redirectToTerms()
            }

            // The empty override keeps the ClickableSpan from applying its default link colour and
            // underline, leaving the explicit bold and colour spans in control.
            override fun updateDrawState(ds: TextPaint) {}
        }
        tcPolicy.setSpan(
            tcpSpan,
            tcSpanStartIndex,
            tcPolicy.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The spans are EXCLUSIVE_EXCLUSIVE, so the text appended here and below does not inherit
        // the terms styling or click.
        tcPolicy.insert(tcPolicy.length, " ")
        tcPolicy.append(resources.getText(R.string.rr_and))

        tcPolicy.insert(tcPolicy.length, " ")
        tcPolicy.append(resources.getText(R.string.rr_policy))
        // Styling covers exactly the last 14 characters once rr_policy is appended, so changing
        // the length of that resource changes which characters become the privacy link.
        tcPolicy.setSpan(
            StyleSpan(Typeface.BOLD), tcPolicy.length -14,
            tcPolicy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tcPolicy.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(applicationContext,R.color.button_yellow)),
            tcPolicy.length - 14,
            tcPolicy.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val ppSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                redirectPrivacy()
            }

            // Same empty override as the terms span, for the same reason.
            override fun updateDrawState(ds: TextPaint) {}
        }
        tcPolicy.setSpan(ppSpan, tcPolicy.length - 14,
            tcPolicy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if(mViewModel.isPlayStoreBuild())
        {
            // The Play Store ending is appended after the privacy spans, so it stays plain,
            // unclickable text.
            tcPolicy.append(resources.getString(R.string.tcppPS_end))
        }
        // make the clickable spans respond to taps
        mBinding.termsAndConditionsTV.isClickable = true
        // LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
        // hides the selection colour on tap.
        mBinding.termsAndConditionsTV.highlightColor = Color.TRANSPARENT
        mBinding.termsAndConditionsTV.movementMethod = LinkMovementMethod.getInstance()
        mBinding.termsAndConditionsTV.setText(tcPolicy, TextView.BufferType.SPANNABLE)

        // The age-gate panel gets the same spannable object, so both views show identical links.
        mBinding.termsAndConditionsTVAG.isClickable = true
        mBinding.termsAndConditionsTVAG.highlightColor = Color.TRANSPARENT
        mBinding.termsAndConditionsTVAG.movementMethod = LinkMovementMethod.getInstance()
        mBinding.termsAndConditionsTVAG.setText(tcPolicy, TextView.BufferType.SPANNABLE)
    }

    /**
     * Only the lead-in differs between flavours: tcppPS for Play Store builds, tcpp otherwise.
     */
    internal fun setGradientsForViews() {
        if (mViewModel.isPlayStoreBuild()) {
            setGradientsForTermsAndCondition(resources.getText(R.string.tcppPS).toString())
        } else {
            setGradientsForTermsAndCondition(resources.getText(R.string.tcpp).toString())
        }
    }

    /**
     * Example: visible field with 5 characters shows the clear button, 8 characters hide it
     * (validInviteCodeEntered then shows the tick), and a hidden field always hides it.
     */
    internal fun setInviteCodeCrossButtonVisibility() {
        if (mBinding.inviteCodeEt.visibility == View.VISIBLE && mBinding.inviteCodeEt.text.length != INVITE_CODE_LENGTH) {
            mBinding.clearInviteCodeIv.visibility = View.VISIBLE
        } else {
            mBinding.clearInviteCodeIv.visibility = View.GONE
        }
    }

    /**
     * Must run before initLoginUI, which reads the flag for analytics and the toggle layout.
     */
    internal fun setIsWhatsAppExperiment() {
        isWhatsAppExperiment = PreferenceManager.getInstance().configABValue.showWhatsAppPermissionDialogue()
        Logger.d(TAG , "isWhatsAppExperiment : "+isWhatsAppExperiment)
    }

    /**
     * Builds the line under the code field. The password screen gets the password prompt.
     * Otherwise userInputType picks the message, and for types 2 and 3 reasonCode decides whether
     * the email-only wording is used. If the text contains the text_change string, everything from
     * its first occurrence to the end becomes a white, underlined link back to the first step.
     */
    internal fun setOTPSentInfo() {
        var otpString: SpannableString
        if(isPasswordScreenShown){
            otpString = SpannableString(resources.getString(R.string.enter_valid_password, loginVia))
        }
        else {
            otpString = when (userInputType) {
                1 ->
                {
                    SpannableString(resources.getString(R.string.login_otp_sent_to_phone, "+91 " + loginVia))
                }

                2 ->
                    if (LoginUtils.isOTPtoEmailOnlyFlow(reasonCode)) {
                        SpannableString(resources.getString(R.string.login_otp_sent_to_username_email))
                    } else {
                        SpannableString(resources.getString(R.string.login_otp_sent_to_username))
                    }

                3 ->
                    if (LoginUtils.isOTPtoEmailOnlyFlow(reasonCode)) {
                        SpannableString(resources.getString(R.string.login_otp_sent_to_email_only, loginVia))
                    } else {
                        SpannableString(resources.getString(R.string.login_otp_sent_to_email, loginVia))
                    }

                4 ->
                {
                    SpannableString(resources.getString(R.string.login_otp_sent_to_phone_only,loginVia))
                }

                else -> {
                    SpannableString(resources.getString(R.string.login_otp_sent_to_none,loginVia))
                }
            }
        }


        val changeSpan = object : ClickableSpan() {
            // The link stops the resend timer, unregisters the SMS receiver and clears the field.
            // It then returns to the first-step form the flow started from, showing the email
            // clear button when an identifier is still there.
            override fun onClick(textView: View) {
                mViewModel.stopResendOtpTimer()
                LoginUtils.unRegisterAutoFillOTPBR()
                isOTPScreenShown = false
                sendAnalytics("clicked","change_email_phone_login")
                mBinding.mobileEt?.setText("")
                if (isOldLoginScreenShown) {
                    if (mBinding.emailEt?.text.toString().isNotEmpty()) {
                        mBinding.clearEmaillv?.visibility = View.VISIBLE
                    }
                    showOldLoginScreen()

                } else {
                    showSignUpScreen()
                }
            }

            // Unlike the terms spans, this one keeps the default draw state and adds the
            // underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }
        val changeStr = resources.getString(R.string.text_change)
        // Without the word the message is shown as plain text with no way back except the back
        // button.
        if (otpString.toString().contains(changeStr)) {
            otpString.setSpan(
                changeSpan, otpString.toString().indexOf(changeStr),
                otpString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.white))
            otpString.setSpan(
                foregroundColorSpan,
                otpString.toString().indexOf(changeStr), otpString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        mBinding.mvOtpSentToEmailOrMobile?.text = otpString
        mBinding.mvOtpSentToEmailOrMobile?.movementMethod = LinkMovementMethod.getInstance()
        mBinding.mvOtpSentToEmailOrMobile?.highlightColor = Color.TRANSPARENT
    }

    /**
     * Resets status to 0 and runs the blocking loop on a new thread, so the UI thread keeps
     * responding during the roughly 3-second fill.
     */
    internal fun setProgressBar() {
        status = 0
        Thread { runProgressBar(this) }.start()
    }

    /**
     * Every user change of WAToggle sends taxonomy analytics and recolours the track.
     * previous_status is the inverse of the new state because one flip changes one value:
     * switching on sends previous_status 0 and user_selected 1.
     */
    internal fun setUpSwitchToggleListeners() {
        mBinding.WAToggle?.setOnCheckedChangeListener { buttonView, isChecked ->
           run {
                //create taxonomy analytics of what was user's preference and what user selected
               val previous_status:Int = if(!isChecked) 1 else 0
                val user_selected:Int = if(isChecked) 1 else 0
                val json = JSONObject()
               json.put("previous_status", previous_status)
               json.put("user_selected", user_selected)
               val json_string = json.toString()
               sendTaxanomyAnalytics("whatsapp_toggle_click","","",json_string)


                if (isChecked) {

                    mBinding.WAToggle?.trackTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.wa_toggle_tint_on))
                } else {

                    mBinding.WAToggle?.trackTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.wa_toggle_tint_off))
                }
            }
        }
    }

    /**
     * Default landing look: logo, primary background, no dynamic image and no back arrow.
     */
    internal fun setupDefaultView() {
        Logger.e(TAG , "setupDefaultView :: Method Called...")
        mBinding.turboContainerIv.visibility = View.GONE
        mBinding.logoIV.visibility = View.VISIBLE
        mBinding.backIV.visibility = View.GONE
        mBinding.parentLayout.background = getDrawable(R.drawable.primary_bg)
    }

    /**
     * The three fields share this activity's onFocusChange, which dispatches by view id.
     */
    internal fun setupFocusListeners() {
        mBinding.mobileEt?.onFocusChangeListener = this
        mBinding.emailEt?.onFocusChangeListener = this
        mBinding.inviteCodeEt?.onFocusChangeListener = this
    }

    /**
     * Registers this activity as the click listener for every control; onClick dispatches by view
     * id.
     */
    internal fun setupOnClickListeners(){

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
     * Attaches the watchers and IME handlers that drive auto-submit, error clearing and invite
     * verification. Calling this more than once would stack duplicate watchers.
     */
    internal fun setupTextChangeListeners(){
        with(mBinding) {
            mobileEt.addTextChangedListener(object : TextWatcher {
                // mobile edit text view
                override fun afterTextChanged(s: Editable?) {

                    // Any length from 1 to 9 re-arms the auto-trigger, so deleting a digit and
                    // typing it again submits again.
                    if ((s?.isNotEmpty() == true) && (s.length < 10)){
                        isFirstTimeLogin = true
                    }
                }

                // Clears the mobile error styling before every edit, so an error stays visible
                // only until the user types.
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    editTextErrorTV.visibility = View.GONE
                    mobileNumberCL.background = resources.getDrawable(R.drawable.edit_text_bg)
                }

                override fun onTextChanged(valueEntered: CharSequence, start: Int, before: Int, count: Int) {
                    // A lone minus sign, which the signed number keypad allows, is wiped. The
                    // setText re-enters this watcher with empty text before the return.
                    if (valueEntered.toString() == "-") {
                        mobileEt.setText("")
                        return
                    } else if (!isPasswordScreenShown && !isOTPScreenShown && isWhatsAppExperiment && isFirstTimeLogin) {
                        // Auto-trigger on the sign-up first step when the experiment is on.
                        // Example: the 10th digit arrives, isValidMobile accepts it,
                        // isFirstTimeLogin is cleared and getStartedButtonClicked runs as an
                        // automatic click.
                        if (valueEntered.length == 10 && mViewModel.isValidMobile(valueEntered.toString())) {
                            //Do Auto Trigger.
                            isFirstTimeLogin = false
                            isAutoLogin = true
                            CTAClicked = true
                            getStartedButtonClicked("")
                        }
                    }

                    // The clear button is hidden on the password screen and whenever the field is
                    // empty.
                    if (valueEntered.isNotEmpty() && !isPasswordScreenShown) {
                        clearMobilelv.visibility = View.VISIBLE
                    } else {
                        clearMobilelv.visibility = View.INVISIBLE
                    }

                    // manually entered otp case.
                    if (!isOTPAutoFetched && isOTPScreenShown && !isPasswordScreenShown && valueEntered.length == 6) {
                        // A sixth character typed on the OTP screen submits at once unless the
                        // code was auto-fetched, in which case onOtpReceived has already
                        // submitted.
                        sendAnalytics("clicked",
                            "otp_manually_entered")
                        LoginUtils.hideKeyboard(this@LoginActivity)
                        getStartedButtonClicked("")
                    }

                    // Hides the keyboard when ten characters are reached, outside the password
                    // screen.
                    if (!isPasswordScreenShown) {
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

                // Below 8 characters the code is marked unverified, the tick hidden and the form
                // raised if it was not. Exactly 8 characters send it for verification. The clear
                // button is re-evaluated each time.
                override fun onTextChanged(valueEntered: CharSequence, start: Int, before: Int, count: Int) {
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
                // Any text restores the normal email background after a username error and shows
                // the clear button.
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
                    // Done submits only on the old-login password screen; elsewhere it just hides
                    // the keyboard. Returning true consumes the action either way.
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
                    // Done on the email field runs the first login step when the trimmed text is
                    // non-empty.
                    EditorInfo.IME_ACTION_DONE -> {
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

    /**
     * Dynamic landing look: celeb layout hidden, parent background removed, splash bitmap shown.
     */
    internal fun setupTurboRummyView() {
        Logger.e(TAG, "setupTurboRummyView :: Method Called...")
        mBinding.celebLayoutCl.rootCelebCl.visibility = View.INVISIBLE
        mBinding.turboContainerIv.visibility = View.VISIBLE
        mBinding.parentLayout.background = null
        mBinding.turboContainerIv.setImageBitmap(NativeUtil.getSplashBitmapImage())
    }

    /**
     * Upper-casing is applied to the invite field before any listener sees its text.
     */
    internal fun setupViewListeners() {

        // convert input to uppercase in invite code input box for both login and register form
        LoginUtils.convertToUpperCase(mBinding.inviteCodeEt)

        // setup various onclick listeners
        setupOnClickListeners()

        // setup view on focus listeners
        setupFocusListeners()

        // setup switch toggle listeners
        setUpSwitchToggleListeners()
    }

    /**
     * Swaps the registration form for the age-gate panel and its own terms text. Setting
     * isAgeGatingDialogShown lets onBoardUserViaTC submit once the user ticks and continues.
     */
    internal fun showAgeGatingDialog() {
        sendAnalyticsForVendorEvents("view_displayed",
            "third_party_age_gate_shown", "truecaller",
            "", "")
        isAgeGatingDialogShown = true
        mBinding.registerFormCL.visibility = View.GONE
        mBinding.termsAndConditionsTV.visibility = View.GONE
        mBinding.ageGatingCL.visibility = View.VISIBLE
        mBinding.termsAndConditionsTVAG.visibility = View.VISIBLE
        if (NativeUtil.isTurboRummyDynamicImagesRequired()){
            mBinding.turboContainerIv.alpha = 0.55f
        }
    }

    /**
     * Shown only in restricted states. It applies a vertical two-colour gradient, a soft shadow
     * and a software layer to the disclaimer text, then reveals the regulatory layout.
     */
    internal fun showDisclaimerTextViewIfRequired() {

        if (NativeUtil.isRestrictedStateViaSP()) {

            val disclaimerTextView = mBinding.disclaimerTextView
            NativeUtil.getRobotoRegularFont(this@LoginActivity)?.let {
                disclaimerTextView.typeface = it;
            }
            val green = Color.parseColor("#FFF2C2")
            val yellow = Color.parseColor("#FFC062")

            // The gradient spans one text size from the top. CLAMP keeps the second colour below
            // that, so lines after the first use the end colour.
            disclaimerTextView.paint.shader = LinearGradient(
                0f, 0f, 0f, disclaimerTextView.textSize,
                intArrayOf(
                    green,
                    yellow
                ), null, Shader.TileMode.CLAMP
            )

            disclaimerTextView.paint.setShadowLayer(
                4f, 0f, 4f, Color.argb(25, 0, 0, 0)
            )


            disclaimerTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, disclaimerTextView.paint)

            (findViewById<ConstraintLayout>(R.id.state_regulatory_layout)).visibility = View.VISIBLE
        }
    }

    /**
     * Central error handler for view-model errors and local checks. It always resets CTAClicked
     * and hides the loader, then styles the field matching the error type; unknown types fall back
     * to a toast.
     */
    internal fun showError(errorType: ErrorType, error: String?) {
        Logger.e(TAG, "showError :: Show Error Method called :: Error Type is :: $errorType :: Error is :: $error")
        CTAClicked = false //Reset Access to CTA
        hideLoader()
        when (errorType) {
            ErrorType.MOBILE -> {
                // Analytics are sent only when a message exists, but the field is styled even for
                // a null message.
                if(error != null)
                sendAnalyticsForErrorCases("mobile_number_error_shown","mobile_number_error_shown","",error,MobMandatoryRegMetadata.SourceScreen.RC_REG,false,true)
                showErrorOnGenericET(error)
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
                // Username errors are tracked only when loggingInVia is email or username; the
                // field styling and message apply regardless.
                if(loggingInVia.equals("email"))
                    sendAnalyticsForErrorCases("emailid_error_shown","emailid_error_shown",mBinding.emailEt.text.toString(),error,MobMandatoryRegMetadata.SourceScreen.RC_REG,false,true)
                else if(loggingInVia.equals("username"))
                    sendAnalyticsForErrorCases("uername_error_shown","uername_error_shown",mBinding.emailEt.text.toString(),error,MobMandatoryRegMetadata.SourceScreen.RC_REG,false,true)
                }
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
            // A profile error shows a toast and leaves the age gate for the normal registration
            // form.
            ErrorType.TRUECALLER -> {
                Toast.makeText(applicationContext, error, Toast.LENGTH_LONG).show()
                showRegScreenFromAgeGating()
            }
            // Only the CTA reset and loader hide above take effect.
            ErrorType.DONT_DO_ANYTHING -> {
            }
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
     * Mobile, OTP and password errors all share the mobile field container and its error text.
     */
    internal fun showErrorOnGenericET(error: String?) {
        mBinding.mobileNumberCL.background = getDrawable(R.drawable.custom_error_view)
        mBinding.editTextErrorTV.visibility= View.VISIBLE
        mBinding.editTextErrorTV.text = error
    }

    internal fun showErrorOnTextView(errorTextview: TextView, error: String?) {
        errorTextview.visibility = View.VISIBLE
        errorTextview.text = error
    }

    /**
     * Sticky immersive mode hides the status and navigation bars. onCreate calls it, and the
     * companion touch helper re-applies it after the keyboard is dismissed.
     */
    internal fun showFullScreen() {
        mBinding.parentLayout.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LOW_PROFILE
                )
    }

    /**
     * Offline, it shows a toast and opens nothing.
     */
    internal fun showFullScreenWebView(url: String, title: String) {
        if (mViewModel.isConnected()) {
            mViewModel.showFullScreenWebView(url, title)
        } else {
            Toast.makeText(this, "Oops! You seem to be disconnected. Kindly retry after sometime", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the invite field with the normal tint and swaps out the link. The link uses INVISIBLE
     * so the layout keeps its space.
     */
    internal fun showInviteCodeField() {
        mBinding.inviteCodeErrorTv.visibility = View.GONE
        mBinding.haveInviteCodeTv.visibility = View.INVISIBLE
        mBinding.inviteCodeEt.visibility = View.VISIBLE
        setInviteCodeCrossButtonVisibility()
        LoginUtils.setEditTextBGColor(mBinding.inviteCodeEt, R.color.invite_code_edit_text, this)
    }

    /**
     * Posted with runOnUiThread, so any thread may call it; each show is paired with hideLoader in
     * the success and error paths.
     */
    internal fun showLoader() {
        runOnUiThread {
            Logger.e(TAG, "showLoader :: Show Loader Called...")
            mBinding.loaderLayout.parentLoader.visibility = View.VISIBLE
        }
    }

    /**
     * Used for the old-login second step and when switching between password and OTP. The switch
     * label set here is replaced with text_login_with_otp when the password layout is chosen.
     */
    internal fun showLoginSSVerificationScreen() {
        mBinding.registerFormCL.visibility = View.VISIBLE
        mBinding.btnSwitchToPasswordOrOtp.visibility = View.VISIBLE
        mBinding.btnSwitchToPasswordOrOtp.text =
            mBinding.btnSwitchToPasswordOrOtp.resources.getText(R.string.text_login_with_password)
        showViewsForSecondStepScreen()
    }

    /**
     * Switches to the email/username form, clearing the OTP and password flags. A stored user name
     * is prefilled only when it is not all digits; an empty name also counts as digits-only and is
     * not set.
     */
    internal fun showOldLoginScreen() {
        mBinding.checkboxTV.visibility=View.GONE
        sendAnalytics(eventName = "view_displayed", eventId = "landingScreen/loginForm")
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
        mBinding.mobileEt.clearFocus()
        mBinding.emailEt.requestFocus()
        val userName: String = mViewModel.getUserNameForDisplay()
        if (!TextUtils.isDigitsOnly(userName)) {
            mBinding.emailEt.setText(userName)
            mBinding.emailEt.setSelection(userName.length)
        }
        mBinding.mvLoginWithPasswordOrOtp.visibility = View.INVISIBLE
        mBinding.mvOtpSentToEmailOrMobile.visibility = View.GONE
        mBinding.loginRegisterTV.visibility = View.VISIBLE
        mBinding.pwToggle.visibility = View.GONE

    }

    /**
     * Sign-up code step: type 4 selects the phone-only message, and there is no password switch
     * and no toggle layout.
     */
    internal fun showRegOTPVerificationScreen() {
        userInputType = 4
        mBinding.btnSwitchToPasswordOrOtp.visibility = View.GONE
        showWhatsAppLayout(false)
        showViewsForSecondStepScreen()
    }

    /**
     * Leaves the age gate without submitting the profile and gives focus back to the mobile field.
     */
    internal fun showRegScreenFromAgeGating() {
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

    /**
     * Full reset to the mobile sign-up first step. It stops the OTP timer and SMS receiver and
     * restores the numeric, 10-character field with any earlier mobile. It then collapses the
     * invite field and replays the entry slide unless the form is already raised.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    internal fun showSignUpScreen() {
        Logger.d(TAG, "inputType3")
        CTAClicked = false
        //Reset Flow
        mViewModel.stopResendOtpTimer()
        LoginUtils.unRegisterAutoFillOTPBR()
        isOTPScreenShown = false
        isOldLoginScreenShown = false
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
        // The signed flag lets a minus sign through, which the mobile watcher removes.
        mBinding.mobileEt.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
        mBinding.mobileEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        LoginUtils.setLeftMargin(this,mBinding.mobileEt,10f)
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

    /**
     * Picks the landing look by whether a dynamic splash image is available locally.
     */
    internal fun showTurboRummyUI() {
        if (NativeUtil.isTurboRummyDynamicImagesRequired()) {
            Logger.e(TAG, "showTurboRummyUI :: Image is available in Local File System. Using it from local...")
            setupTurboRummyView()
        } else {
            setupDefaultView()
        }
    }

    /**
     * Passes the credentials, response and login source to the two-factor screen and finishes, so
     * back from there does not return here.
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

    /**
     * Runs after the collectors are started in onCreate; it starts another AB-config collection
     * and applies the flavour layout.
     */
    internal fun showViewsBasedOnConfigs() {
        checkCelebEnabled()
        showViewsBasedOnFlavour()
    }

    /**
     * Play Store builds show the age checkbox and hide the login link. When isWhatsAppExperiment
     * is on, the confirmation is stored as given and the field set, so the checkbox shows ticked.
     * Other builds show the login link, hide the checkbox and leave the confirmation unchanged.
     */
    internal fun showViewsBasedOnFlavour() {
        if (mViewModel.isPlayStoreBuild()) {
            mBinding.checkboxTV.visibility = View.VISIBLE
            mBinding.loginMethodTV.visibility = View.GONE
            Logger.e(TAG, "showViewsBasedOnFlavour :: getHasUserEighteenConfirmed :: ${mViewModel.getHasUserEighteenConfirmed()}")
            if (isWhatsAppExperiment) {
                mViewModel.setHasUserConfirmedUserEighteen(true)
                hasUserConfirmedEighteenPlus = true
            }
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

    /**
     * Turns the first-step form into the code-entry step for both sign-up OTP and old-login
     * password or OTP. isOTPScreenShown is set before animateRegistrationForm, so the entry slide
     * is skipped. The SMS receiver is registered, the field cleared, and the password or OTP
     * layout chosen.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    internal fun showViewsForSecondStepScreen(){
        // A missing transaction id is sent as 0.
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
        mBinding.mobileEt.setText("")
        LoginUtils.setLeftMargin(this, mBinding.mobileEt, 0f)
        mBinding.loginRegisterTV.visibility = View.INVISIBLE
        mBinding.editTextErrorTV.visibility = View.GONE
        mBinding.inviteCodeErrorTv.visibility = View.INVISIBLE
        mBinding.emailErrorTv.visibility = View.GONE
        mBinding.inviteCodeEt.visibility = View.GONE
        mBinding.validInviteCodeTickIv.visibility = View.GONE
        mBinding.mobileEt.setGravity(Gravity.CENTER)
        // The password layout is used when the password flag is already set, or when reasonCode is
        // non-null, non-zero and gives no OTP option. && binds tighter than ||, so the three
        // reasonCode checks form one group; null or 0 with the flag unset always gives OTP.
        if(isPasswordScreenShown || reasonCode != null && reasonCode != 0L && !LoginUtils.isOTPOptionAvailableToUser(reasonCode)){
            Logger.d(TAG, "inputType1")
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
            mBinding.mobileEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
            mBinding.pwToggle.visibility = View.GONE
            // Starting the timer also clears the field again and hides the call-me button until
            // the view model's timer state changes.
            startResendOtpTimer()
            sendAnalytics("view_displayed", "verify_with_otp_shown")
        }
        // Local copy so the null check smart-casts for the call below.
        val reasonCode = this.reasonCode
        // The password/OTP switch appears only in the old-login flow and only when reasonCode
        // allows the other option.
        if (isOldLoginScreenShown && reasonCode != null && LoginUtils.isLoginWithOtherOptionAvailableOrNot(reasonCode)) {
            mBinding.btnSwitchToPasswordOrOtp.visibility = View.VISIBLE
        } else {
            mBinding.btnSwitchToPasswordOrOtp.visibility = View.GONE
        }
        // Replaces the message text set in either branch with the full spannable version,
        // including the change link.
        setOTPSentInfo()
        mBinding.mobileEt.requestFocus()
    }

    /**
     * The toggle layout appears only when the caller asks for it and the experiment is on.
     */
    internal fun showWhatsAppLayout(status: Boolean) {
        mBinding.whatsappLayout.visibility = if (status && isWhatsAppExperiment) View.VISIBLE else View.GONE
    }

    /**
     * Entry point after the first old-login step. It stores the values later passed to
     * loginUserStep2PAJ2 and converts transactionIdValue with toLong, which throws
     * NumberFormatException on non-numeric text. It then puts the identifier back in the email
     * field and opens the second step without the toggle layout.
     */
    fun startLoginStep2Flow(reasonCodeValue: Int, inputType: Int, userInput: String, challenge: String, transactionIdValue: String?) {
        this.reasonCode = reasonCodeValue.toLong()
        this.challenge = challenge
        this.transactionId = transactionIdValue?.toLong()
        this.userInputType = inputType
        this.userInput = userInput
        hideLoader()
        mBinding.emailEt.setText(userInput)
        mBinding.emailEt.setSelection(userInput.length)
        showLoginSSVerificationScreen()
        showWhatsAppLayout(false)
    }

    internal fun startLoginUIProcess() {
        hasUserConfirmedEighteenPlus = mViewModel.getHasUserConfirmedUserEighteen();
        // Both measurements run in post so the views have been laid out; a zero width falls back
        // to the stored width, and a positive width is stored for next time.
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
        // The celeb runnable starts the entry animation only if parentWidth is non-zero when it
        // runs, from layout or from storage.
        mBinding.celebLayoutCl.celebIV.post {
            celebImageWidth = mBinding.celebLayoutCl.celebIV.width
            if (parentWidth != 0){
                animateCelebView()
            }
        }
    }

    /**
     * Entry point for the sign-up code step. It stores the flow values used by authenticateOtp and
     * the resend buttons, then opens the phone code screen.
     */
    fun startMobVerificationFlow(mobile: String, isSocial: Boolean, isLogin: Boolean, uniqueIdentifier: String?,
                                  reasonCode: Long?, challenge: String?, transactionId: Long?) {
        Logger.e(TAG, "startMobVerificationFlow :: ")
        hideLoader()
        this.mobile = mobile
        this.isSocial = isSocial
        this.isLogin = isLogin
        this.uniqueIdentifier = uniqueIdentifier
        this.reasonCode = reasonCode
        this.challenge = challenge
        this.transactionId = transactionId
        showRegOTPVerificationScreen()
    }

    /**
     * Clears any error and the typed code, then hides the call-me button and the not-received
     * text. The view model's timer controls them from then on.
     */
    internal fun startResendOtpTimer(){
        mBinding.editTextErrorTV.visibility = View.GONE
        mBinding.mobileNumberCL.background = resources.getDrawable(R.drawable.edit_text_bg)
        mBinding.mobileEt.setText("")
        isOTPScreenShown = true
        mBinding.btnGetOtpOnCall.visibility = View.GONE
        mBinding.notReceivedOtpTV.visibility = View.INVISIBLE
        mViewModel.startResendOtpTimer()
    }

    /**
     * Requests the caller profile when the AB config enables it, the API level is high enough and
     * LoginUtils reports the SDK usable. trueCallerDialogShown is set first so the request is not
     * repeated.
     */
    internal fun startTrueCallerLogin() {
        if (mViewModel.getABConfigValue()?.showTrueCallerDialog() == true) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (LoginUtils.isTrueCallerUsable()) {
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

    /**
     * Sends the time since apiCallStartTime for the source stamped by the last login or register
     * start.
     */
    internal fun trackDataForApiAndNotifierTimeDiff() {
        mViewModel.trackDataForApiAndNotifierTimeDiff(apiCallStartTime, apiCallSource)
    }

    /**
     * Tracks the registration click with the keypad-click flag false, the toggle state as 1 or 0,
     * and auto or manual from isAutoLogin.
     */
    internal fun trackRegistrationCTAClickEvent() {
        val extraValues = mViewModel.getRegRevampMetaData(mBinding.mobileEt.text.toString(), "", null, null, null, -1, -1)
        val meta = MobMandatoryRegMetadata.getMetadataExtra(
            MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(
                extraValues,
                LoginConstants.TRACKING_KEYPAD_CLICK_METADATA, false
            ), MobMandatoryRegMetadata.Source.RC
        )
        val taxAnomyData = JSONObject()
        taxAnomyData.put("whatsapp_toggle_status", if (mBinding.WAToggle.isChecked) 1 else 0)
        taxAnomyData.put("click_type", if (isAutoLogin) "auto" else "manual")
        sendTaxanomyAnalytics(
            "get_started_with_mobile_clicked",
            "",
            meta,
            taxAnomyData.toString()
        )
    }

    /**
     * Handler for a code the server accepted. It re-checks that the field still holds 8
     * characters; a code edited to another length meanwhile is reported invalid.
     */
    internal fun validInviteCodeEntered() {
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

    /**
     * 1 to 7 characters show the invalid error, exactly 8 hide the keyboard and send the code to
     * the view model, and an empty field does nothing.
     */
    internal fun verifyInviteCode(){
        val inviteCodeEntered = mBinding.inviteCodeEt.text.toString()
        if(inviteCodeEntered.length in 1..7) inValidInviteCodeEntered(resources.getString(R.string.invalid_invite_code))
        else if(inviteCodeEntered.length == 8) {
            LoginUtils.hideKeyboard(this)
            mViewModel.verifyInviteCode(inviteCodeEntered)
        }
    }

    /**
     * Touches on the background hide the keyboard; returning false lets the touch continue to
     * normal handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun hideKeyboardOnTouch() {
        mBinding.parentLayout.setOnTouchListener { _, _ ->
            LoginUtils.hideKeyboard(this)
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 is handled only when the dialog is enabled and the API level is high
        // enough. A non-OK result is first reported as TrueError(12), which onFailureProfileShared
        // does not track as a failure. The result still goes to the SDK when it is usable.
        if (requestCode == 100) {
            if (mViewModel.getABConfigValue()?.showTrueCallerDialog() == true) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    showLoader()
                    if (resultCode != Activity.RESULT_OK) {
                        onFailureProfileShared(TrueError(12))
                    }
                    if (LoginUtils.isTrueCallerUsable()) { LoginUtils.handleTrueCallerActivityResult(this, requestCode, resultCode, data) }
                }
            }
        }
    }

    /**
     * Back steps out in priority order. A code step returns to its first-step form. The age gate,
     * with the form not raised, returns to registration. A raised form posts a
     * WebviewRefreshRunnable 150 ms later. Otherwise the task is finished and the process ended.
     */
    override fun onBackPressed() {
        LoginUtils.hideKeyboard(this)
        if (isOTPScreenShown) {
            if (isOldLoginScreenShown) {
                showOldLoginScreen()
            } else {
                showSignUpScreen()
            }
        } else if (isAgeGatingDialogShown && !registrationFormAnimated) {
            showRegScreenFromAgeGating()
        } else if (registrationFormAnimated) {
            Handler(Looper.getMainLooper()).postDelayed(WebviewRefreshRunnable(this, 1), 150L)
        } else {
            finishAffinity()
            System.exit(0)
        }
    }

    /**
     * journeyType is set before dispatch, so the resend buttons use the current state. Example:
     * sign-up with isLogin false gives 8; old login with a reasonCode not sent to mobile gives 7;
     * otherwise 6.
     */
    override fun onClick(view: View?) {
        journeyType = if (isLogin == false && !isOldLoginScreenShown) {
            8
        } else {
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
                // The first tap empties the field; a tap on an empty field collapses the invite
                // section.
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
                if(!isPasswordScreenShown)
                    sendAnalytics("clicked", "login_with_password")
                else
                    sendAnalytics("clicked", "clicked_on_login_with_otp")
                // Flips between password and OTP and rebuilds the second step, which reads the
                // flag to choose the layout.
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
            // The continue button is visible only while the age is unticked, so a tap shows the
            // confirmation error.
            R.id.continueButton -> {
                sendAnalyticsForVendorEvents("view_displayed", "third_party_age_gate_error_shown", "truecaller", "", "")
                showError(RummyEnums.ErrorType.CHECKBOX_CONFIRMATION, resources.getString(R.string.confirmation_checkbox))
            }
            R.id.continueProgressBar -> {
                if (hasUserConfirmedEighteenPlus) {
                    // Example: a tap at status 12 gives 1, at 45 gives 2, at 75 gives 3. Setting
                    // 100 ends the worker loop, which runs only while status is below 100.
                    val reason = when {
                        status < 30 -> "1"
                        status in 30..59 -> "2"
                        else -> "3"
                    }
                    status = 100
                    onBoardUserViaTC(reason)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        mBinding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        showFullScreen()
        KrakenApplication.setCurrentActivity(this)

        // The provider reports keyboard changes to onSoftKeyboardVisibilityChanged, which raises
        // the form the first time.
        KotlinSoftKeyboardStatusProvider(this, this)

        setIsWhatsAppExperiment()

        initLoginUI()

        // collect the view model flows
        lifecycleScope.launch(CoroutineDispatcherProviders.defaultDispatcher) {
            // Each view-model flow is collected in its own lifecycleScope coroutine and cancelled
            // with the activity. The collectors receive the activity and act on it. This one uses
            // the default dispatcher, the rest IO.
            mViewModel.getIsLaunchedFromSplashScreen().collect(SplashFallbackCollector(this@LoginActivity))
        }
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.getOnlinePlayerCount().collect(OnlinePlayersCollector(this@LoginActivity))
        }
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.getInviteCodeIfAvailable().collect(InviteCodeAutofillCollector(this@LoginActivity))
        }
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.getGooglePhonePickerFlow().collect(MobileAutofillCollector(this@LoginActivity))
        }
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.getRummyErrorFlow().collect(ErrorMessageCollector(this@LoginActivity))
        }
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.getLoginStepsFlow().collect(LoginStageCollector(this@LoginActivity))
        }
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.getOtpResendCounterFlow().collect(ResendOtpStateCollector(this@LoginActivity))
        }
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.getInviteCodeFlow().collect(InviteCodeResultCollector(this@LoginActivity))
        }
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.getLoginViaTextFlow().collect(LoginViaCollector(this@LoginActivity))
        }

        // Measuring and the entry animation start only after the collectors are running.
        startLoginUIProcess()
        showViewsBasedOnConfigs()
    }

    override fun onDestroy() {
        super.onDestroy()

        Logger.e(TAG, "Login Activity onDestroy called")

        LoginUtils.unRegisterAutoFillOTPBR()
        trueCallerDialogShown = false

        if (mViewModel.getABConfigValue()?.showTrueCallerDialog() == true) {
            LoginUtils.destroyTrueCallerInstance()
        }
        mViewModel.closeWebview()
        // Releases the splash bitmap shared through NativeUtil once this screen is gone.
        NativeUtil.setSplashImageBitmap(null)
    }

    override fun onFailureProfileShared(trueError: TrueError) {
        hideLoader()

        if (!registrationFormAnimated)
            reAnimateRegistrationForm()

        // Error type 14 is tracked as a user rejection, 12 is not tracked, and any other as a
        // registration failure; the form is raised first in every case.
        if (trueError.errorType == 14) {
            mViewModel.trackEvents(
                "action_failed", "tc_user_rejected", "", mViewModel.getRegRevampMetaData(
                    "",
                    null,
                    null,
                    null,
                    null,
                    -1,
                    -1
                )
            )
        } else if (trueError.errorType != 12) {
            mViewModel.trackEvents(
                "registration_failed", "tc_registration_failed", "", mViewModel.getRegRevampMetaData(
                    "",
                    null,
                    null,
                    null,
                    null,
                    -1,
                    -1
                )
            )
        }
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        val viewId = view?.id
        when (viewId) {

            R.id.mobileEt -> {
                if (hasFocus) {
                    Logger.e(TAG, "onFocusChange :: Has Focus on Mobile Edit Text")
                    mBinding.mobileEt.let { LoginUtils.showKeyboard(this, target = it) }
                    mBinding.mobileEt.requestFocus()

                    if (isOTPScreenShown)
                        mViewModel.trackEvents("clicked", "click_on_enter_otp_field", "landingScreen/registrationForm", mViewModel.getRegRevampMetaData("", null, null, null, null, -1, -1))
                    else
                        mViewModel.trackEvents("clicked", "landingScreen/registrationForm/mobile", "landingScreen/registrationForm", mViewModel.getRegRevampMetaData("", null, null, null, null, -1, -1))

                }
                // On the code screen only the focus analytics run; the prefill and picker logic
                // below is skipped.
                if (isOTPScreenShown) {
                    return
                }

                // On the sign-up first step, an empty field that gains focus is first offered the
                // stored number, then the display user name.
                if (hasFocus && (mBinding.mobileEt.text.toString().isEmpty() && !isOldLoginScreenShown)) {

                    // Prefill the mobile number known for an existing user
                    var mobileNumber = mViewModel.getMobileNumber()
                    if (mobileNumber.isEmpty()){
                        mobileNumber = mViewModel.getUserNameForDisplay()
                    }

                    // Only exactly 10 digits count. Clearing isFirstTimeLogin first stops the
                    // 10-digit watcher from auto-submitting the prefilled number. Nine digits or
                    // any non-digit fall through to the picker logic.
                    val isValidMobileNumber = !TextUtils.isEmpty(mobileNumber) && TextUtils.isDigitsOnly(mobileNumber) && mobileNumber.length == 10
                    if (isValidMobileNumber) {
                        isFirstTimeLogin = false
                        mBinding.mobileEt.setText(mobileNumber)
                        mBinding.mobileEt.setSelection(mobileNumber.length)
                        LoginUtils.hideKeyboard(this)
                        return
                    }

                    // The first focus raises the form, whose end listener may open the picker;
                    // later focus opens the picker and re-initialises the SDK directly.
                    if (!registrationFormAnimated)
                        reAnimateRegistrationForm()
                    else {
                        mViewModel.showGooglePhoneNumberPicker()
                        initializeTrueCallerSdk()
                    }
                    try {
                        // A missing AB config makes the !! throw, which the catch below logs,
                        // skipping the rest of this block.
                        val trueCallerEnabled = LoginUtils.isTrueCallerUsable() && mViewModel.getABConfigValue()?.showTrueCallerDialog()!!
                        if (!trueCallerEnabled && !registrationFormAnimated) {
                            Logger.e(TAG, "onFocusChange :: Again calling Reanimate screen...")
                            reAnimateRegistrationForm()
                            return
                        }
                        if (registrationFormAnimated && mBinding.mobileEt.text.isEmpty() && !mViewModel.isPhonePickerRequestInProgress)
                            mViewModel.showGooglePhoneNumberPicker()
                    } catch (exception: Exception) {
                        Logger.e(TAG, "Error in Focus Changed :: Error is " + exception.printStackTrace())
                    }

                }
                // Leaving a non-empty sign-up mobile field validates it, except while a profile
                // request is out.
                if (!hasFocus && !isOldLoginScreenShown && !trueCallerDialogShown) {
                    if (mBinding.mobileEt.text.toString().isNotEmpty()) {
                        mViewModel.isValidMobile(mBinding.mobileEt.text.toString())
                    }
                }
            }

            R.id.emailEt -> {
                if (hasFocus) {
                    sendAnalytics("clicked", "landingscreen/loginform/username")
                    // A non-empty auto-assigned user name replaces whatever the field holds each
                    // time it gains focus.
                    val autoFetchUsername = mViewModel.getAutoAssignUserName()
                    if (autoFetchUsername.isNotEmpty())
                        mBinding.emailEt.setText(autoFetchUsername)
                    mBinding.emailEt.let { LoginUtils.showKeyboard(this, target = it) }
                    mBinding.emailEt.requestFocus()
                } else
                    mBinding.emailEt.text.toString().let {
                        // Leaving the email field validates the trimmed text.
                        mViewModel.isValidUserName(it.trim())
                    }
            }

            R.id.inviteCodeEt -> {
                if (hasFocus) {
                    // Show Keyboard only when user clicks on EditText for first time
                    if (mBinding.inviteCodeEt.text.isEmpty()) {
                        mBinding.inviteCodeEt.let { LoginUtils.showKeyboard(this, target = it) }
                        mBinding.inviteCodeEt.requestFocus()
                        if (!registrationFormAnimated)
                            reAnimateRegistrationForm()
                    }
                }

                // Leaving the field verifies the code unless the register action already started,
                // which runs its own invite check.
                if (!hasFocus && !CTAClicked) {
                    verifyInviteCode()
                }

                if (!hasFocus)
                    sendAnalytics("action_succeeded", "focus_out_of_invite_code")
            }

        }
    }

    /**
     * Analytics are sent for every received code, but it fills the field and submits only on the
     * OTP screen. isOTPAutoFetched is set first so the watcher does not submit the same code
     * again.
     */
    override fun onOtpReceived(otp : String) {
        Logger.e(TAG, "onOtpReceived :: Otp Received")
        sendAnalytics("action_succeeded", "otp_autofetched")
        if (isOTPScreenShown && !isPasswordScreenShown) {
            isOTPAutoFetched = true
            mBinding.mobileEt.setText(otp)
            mBinding.mobileEt.setSelection(otp.length)
            LoginUtils.hideKeyboard(this)
            getStartedButtonClicked("")
        }
    }

    /**
     * Reports the auto-fetch timeout with its failure reason wrapped in RC metadata; the screen
     * itself is unchanged.
     */
    override fun onOtpRequestTimedOut() {
        JSONObject().apply {
            put(LoginConstants.TRACKING_FAILURE_REASON_METADATA, LoginConstants.TRACKING_FAILURE_METADATA_OTP_AUTOFETCH_TIMEOUT_VAL)
        }.run {
            MobMandatoryRegMetadata.getMetadataExtra(this.toString(), MobMandatoryRegMetadata.Source.RC)
        }.let {
            mViewModel.trackEvents("action_failed", "otp_autofetched", "", it)
        }
        Logger.e(TAG, "onOtpRequestTimedOut :: Auto fetch otp Timed out")
    }

    override fun onPause() {
        super.onPause()
        // Tutorial sound is turned off on pause and restored in onResume only if the tutorial was
        // showing.
        mViewModel.turnOffTutorialSound()
    }

    override fun onResume() {
        super.onResume()
        Logger.e("LoginViewModel", "onResume :: isTutorialShown is $isTutorialShown")
        if (isTutorialShown) {
            mViewModel.turnOnTutorialSound()
        }

    }

    /**
     * Any keyboard change raises the form once; later changes do nothing because
     * registrationFormAnimated stays set.
     */
    override fun onSoftKeyboardVisibilityChanged(open: Boolean) {
        Logger.e(TAG, "onSoftKeyboardVisibilityChanged :: Keyboard vsibility changed :: Keyboard status is :: $open")
        if (!registrationFormAnimated)
            reAnimateRegistrationForm()
    }

    /**
     * Play Store builds submit at once when age is already confirmed, otherwise they show the age
     * gate. Other builds always submit at once. isAgeGatingDialogShown is set before each direct
     * submit because onBoardUserViaTC acts only while it is true.
     */
    override fun onSuccessProfileShared(trueProfile: TrueProfile) {
        hideLoader()
        mTrueProfile = trueProfile

        //Performing age gating on Google Play builds only.
        if(mViewModel.isPlayStoreBuild() == true){
            if(hasUserConfirmedEighteenPlus)
            {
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
            isAgeGatingDialogShown = true
            onBoardUserViaTC("3")
        }
        mViewModel.trackEvents("gtm.click", "tc_click_on_use_phone_number", "", mViewModel.getRegRevampMetaData("", null, null, null, null, -1, -1))
    }

    /**
     * Verification is not handled here beyond hiding the loader and raising the form for manual
     * entry.
     */
    override fun onVerificationRequired(trueError: TrueError?) {
        hideLoader()
        Logger.d(TAG, "onVerificationRequired :: Error is $trueError")
        // Show Reanimate screen
        if (!registrationFormAnimated)
            reAnimateRegistrationForm()
    }
}
