/*
 * Runs the two-factor login screen, where the user enters either a one-time code or a phone number
 * depending on the view model's authType, and confirms it against the server through
 * TwoFactorViewModel. User actions (confirm, resend, call, help toggles) and auto-fetched SMS
 * codes all end in view model calls, and results come back as named steps on a flow collected in
 * onCreate, which updates the input hint, loader and timer, shows the tutorial or opens the lobby.
 * The input field's hint doubles as the error display, so error, reset and resend handlers all
 * restyle that one field. A help screen with two expandable panels replaces the main body while
 * open, and the back key returns from it.
 */
package com.bralanor.onboarding.two_factor_auth.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.databinding.ActivityTwoFactorAuthenticationBinding
import com.bralanor.onboarding.login.utils.CustomSmsRetrieverBroadcast
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.bralanor.onboarding.two_factor_auth.factory.TwoFactorAuthViewModelFactoryProvider
import com.bralanor.onboarding.two_factor_auth.utils.TwoFactorUtils
import com.google.android.gms.auth.api.phone.SmsRetriever

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Locale

/**
 * Acts as its own click listener for most views and as the SMS retriever callback, so auto-read
 * codes enter through onOtpReceived.
 */
class TwoFactorAuthenticationActivity : AppCompatActivity(), View.OnClickListener,
    SmsRetrieverCallback {

    private val TAG = "TwoFactorAuthentication"

    /**
     * Built on first access, which is initializeUI's initTutorialWebview call in onCreate;
     * ViewModelProvider scopes it to this activity.
     */
    private val mViewModel by lazy {
        ViewModelProvider(this, TwoFactorAuthViewModelFactoryProvider())
            .get(TwoFactorViewModel::class.java)
    }

    private lateinit var mBinding: ActivityTwoFactorAuthenticationBinding

    /**
     * True from verifyPhoneOtp until handleInvalidOtp or an OTP_API_FAILURE step, and gates
     * onOtpReceived.
     */
    private var isOTPVerifying: Boolean = false

    /**
     * Both set in enableBRForOTPAutoFetch and nulled together in unRegisterAutoFillOTPBR, which
     * only unregisters when both are non-null.
     */
    private var smsReceiver: CustomSmsRetrieverBroadcast? = null
    private var intentFilter: IntentFilter? = null
    private var resendTimer: CountDownTimer? = null
    /**
     * Compared against mViewModel.authType to choose OTP or phone-number entry.
     */
    val auth_otp = 1
    val auth_ph = 2

    val OTP_LENGTH = 6
    val PHONE_NUMBER_LENGTH = 10

    /**
     * Countdown length in milliseconds before resend and call options reappear; 60000 gives one
     * minute at one tick per second.
     */
    var timer_limit: Long = 60000
    /**
     * Set whenever the field shows an error hint; the next tap on the field clears it and restores
     * the normal hint.
     */
    var errorShown = false
    /**
     * True while the help screen is open; onKeyDown reads it to decide whether back returns to the
     * main body.
     */
    private var isHelpDialogShowing= false
    private var mobileLostScreenShown = false
    private var outOfReachScreenShown = false
    private val ANIMATION_DURATION = 600
    private var isTutorialShown = false
    /**
     * Guards launchLobby so a repeated LAUNCH_LOBBY step cannot start the lobby twice.
     */
    private var IS_LOBBY_LOADING_STARTED = false
    /**
     * Set only when the confirm button is clicked, so verifications started from the keyboard or
     * by an auto-read code leave it at -1 or at an earlier click's time.
     */
    private var apiCallStartTime: Long = -1


    /**
     * Returns false so the keyboard's own Done handling still runs after the hint is reset.
     */
    var onEditorActionListener = TextView.OnEditorActionListener { v, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            resetOtpHintText()
        }
        false
    }


    /**
     * Setup order matters: the binding must exist before showFullScreen and the listeners, and the
     * visibility setup reads view model state after the intent has been handed over.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature must be requested before setContentView, which is why it precedes
        // inflation.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        mBinding = ActivityTwoFactorAuthenticationBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // Immersive flags are applied to the parent layout here and again when the tutorial
        // rotates the screen.
        showFullScreen()

        initializeUI()
        setupViewEventsListeners()
        parseIntentBundle()
        // Reads authType and phNumber, so it runs after parseIntentBundle has passed the intent to
        // the view model.
        initializeVisibilities(mViewModel.authType)

        // Collects on the default dispatcher and hops to the main dispatcher for each step, since
        // every branch touches views; lifecycleScope cancels the collection when the activity is
        // destroyed.
        lifecycleScope.launch(CoroutineDispatcherProviders.defaultDispatcher) {
            mViewModel.getTwoFactorStepsFlow().collect { step ->
                withContext(CoroutineDispatcherProviders.mainDispatcher) {
                    // Unrecognised step names fall through the when and are ignored.
                    when (step.optString("STEP_NAME")) {
                        "OTP_RESEND_FAILURE" -> {
                            hideLoader()
                            handleReSentOtpFailed(step.optInt("ERROR_CODE"), "")
                        }
                        "SHOW_TOAST" -> {
                            Toast.makeText(
                                this@TwoFactorAuthenticationActivity,
                                step.optString("MESSAGE"),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        "SHOW_TUTORIAL" -> {
                            // Shows the tutorial once per activity even if the step arrives again.
                            if (!isTutorialShown) {
                                isTutorialShown = true
                                hideLoader()
                                // Suspends this coroutine briefly after hiding the loader and
                                // before switching to landscape, without blocking the main thread.
                                delay(50)
                                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                showFullScreen()
                                mViewModel.showTutorialWebview()
                                mViewModel.trackTutorialViewShownAnalytics(step.optString("END"))
                            }
                        }
                        "TRACK_DATA_FOR_NOTIFIER_TIME_DIFF" -> {
                            trackDataForApiAndNotifierTimeDiff()
                        }
                        "LAUNCH_LOBBY" -> {
                            // Steps arriving after the first launch are dropped because
                            // launchLobby sets the flag before anything else.
                            if (!IS_LOBBY_LOADING_STARTED) {
                                launchLobby(
                                    step.optBoolean("IS_DEMO_SHOWN"),
                                    step.optBoolean("IS_ADD_CASH_TO_BE_SHOWN"),
                                    step.optString("URL"),
                                    step.optString("SOURCE"),
                                    step.optBoolean("IS_USER_NAME_AUTO_ASSIGNED")
                                )
                            }
                        }
                        "OTP_API_FAILURE" -> {
                            // Clears the in-flight flag so a later auto-read code can trigger
                            // verification again.
                            isOTPVerifying = false
                            handleReSentOtpFailed(
                                step.optInt("ERROR_CODE"),
                                step.optString("ERROR_MESSAGE")
                            )
                        }
                        "INVALID_OTP" -> {
                            handleInvalidOtp(step.optInt("ERROR_CODE"))
                        }
                        "OTP_RESEND_SUCCESS" -> {
                            handleReSentOtpSuccessful()
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the loader, styles the help text and links, starts SMS auto-fetch and sizes the
     * tutorial web view to the display before any step can ask to show it.
     */
    private fun initializeUI() {
        hideLoader()
        setSpannableString()
        enableBRForOTPAutoFetch()
        mViewModel.initTutorialWebview(NativeUtil.getDisplayHeight(this), NativeUtil.getDisplayWidth(this))
        mBinding.otpOnCall.setText(Html.fromHtml(resources.getString(R.string.otp_on_call)))
        mBinding.idResend.setText(Html.fromHtml(resources.getString(R.string.otp_resend)))
        var text = resources.getString(R.string.i_dont_have_mobile_number)
        TwoFactorUtils.makeViewHyperLink(text, mBinding.dontHaveMobileNumber)
        text = resources.getString(R.string.otp_resend)
        TwoFactorUtils.makeViewHyperLink(text, mBinding.idResend)
        text = resources.getString(R.string.otp_on_call)
        TwoFactorUtils.makeViewHyperLink(text, mBinding.otpOnCall)
        mBinding.idTitle.setTypeface(mBinding.idTitle.getTypeface(), Typeface.BOLD)
        mBinding.idConfirmBtn.setTypeface(mBinding.idConfirmBtn.getTypeface(), Typeface.BOLD)
    }

    /**
     * Registers the receiver for the SMS-retrieved action before starting the retriever client, so
     * a matching message arriving right after the start is not missed.
     */
    private fun enableBRForOTPAutoFetch() {
        Logger.e(TAG, "enableBRForOTPAutoFetch :: Started fetching the Auto fetch Sms Otp ...")
        intentFilter = IntentFilter()
        intentFilter!!.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        // The receiver is a shared object rather than a new instance, so the callback set here
        // stays on it until unRegisterAutoFillOTPBR replaces it.
        smsReceiver = CustomSmsRetrieverBroadcast
        smsReceiver!!.setSmsRetrieverCallback(this)
        NativeUtil.registerBroadcastReceiver(applicationContext, smsReceiver, intentFilter)
        val client = SmsRetriever.getClient(applicationContext)
        client.startSmsRetriever()
    }

    /**
     * Colours and underlines one fixed character range of the lost-number details text; the
     * clickable span only supplies the underline.
     */
    private fun setSpannableString() {
        val details: CharSequence = resources.getText(R.string.mobile_number_is_lost_details)
        val spannableStringBuilder = SpannableStringBuilder(details)
        // Span positions are absolute indices, so the string resource must be at least 60
        // characters long; the range covers characters 37 through 59, end exclusive.
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.text_color_2fa)),
            COMPLETE_GURANTEE_START_POS, COMPLETE_GURANTEE_END_POS, 0
        )
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {}
            override fun updateDrawState(ds: TextPaint) {
                ds.setUnderlineText(true)
            }
        }
        spannableStringBuilder.setSpan(
            clickableSpan,
            COMPLETE_GURANTEE_START_POS,
            COMPLETE_GURANTEE_END_POS,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // A transparent highlight keeps the text from flashing a selection colour when the span is
        // pressed.
        mBinding.mobileNumberIsLostDetails.isClickable = true
        mBinding.mobileNumberIsLostDetails.highlightColor = Color.TRANSPARENT
        mBinding.mobileNumberIsLostDetails.setText(
            spannableStringBuilder,
            TextView.BufferType.SPANNABLE
        )
    }

    /**
     * Getters returning constants; the range they define is tied to the current wording of
     * mobile_number_is_lost_details.
     */
    private val COMPLETE_GURANTEE_START_POS: Int
        get() = 37
    private val COMPLETE_GURANTEE_END_POS: Int
        get() = 60

    /**
     * Configures the field for code entry (authType 1) or phone entry (authType 2); any other
     * value leaves the layout as inflated.
     */
    @SuppressLint("SetTextI18n")
    private fun initializeVisibilities(authType: Int) {
        if (authType == auth_otp) {
            mBinding.idSubTitle.setText(
                resources.getString(R.string.otp_sub_title) + " " +
                        if ((TextUtils.isEmpty(mViewModel.phNumber)))
                            resources.getString(R.string.otp_ph_hint_text)
                        else
                            mViewModel.phNumber
            )
            mBinding.idOtpPhText.setHint(resources.getString(R.string.otp_hint_text))


            // A single length filter caps input at the expected length, replacing any filters set
            // in the layout.
            val fArray = arrayOfNulls<InputFilter>(1)
            fArray[0] = InputFilter.LengthFilter(OTP_LENGTH)
            mBinding.idOtpPhText.setFilters(fArray)

            mBinding.idResendOtpLayout.visibility = View.VISIBLE
            // Code entry starts the resend countdown at once, so resend and call links stay hidden
            // for timer_limit.
            showTimerForResendOtp()
        } else if (authType == auth_ph) {
            mBinding.idSubTitle.setText(resources.getString(R.string.ph_sub_title))
            mBinding.idOtpPhText.setHint(
                if (mViewModel.phNumber.isEmpty())
                    resources.getString(R.string.otp_ph_hint_text) else mViewModel.phNumber
            )

            val fArray = arrayOfNulls<InputFilter>(1)
            fArray[0] = InputFilter.LengthFilter(PHONE_NUMBER_LENGTH)
            mBinding.idOtpPhText.setFilters(fArray)

            // Phone entry has no resend section, and the countdown is never started.
            mBinding.idResendOtpLayout.visibility = View.GONE
        }
    }

    /**
     * Wires taps, typing and keyboard actions on the input, and routes the listed views to onClick
     * by id.
     */
    private fun setupViewEventsListeners() {
        mBinding.twoFacAuthDialog.setOnClickListener {
            mBinding.idOtpPhText.isCursorVisible = false
        }

        mBinding.idOtpPhText.setOnEditorActionListener(onEditorActionListener)

        mBinding.idConfirmBtn.setOnClickListener(this)
        mBinding.idResend.setOnClickListener(this)
        mBinding.otpOnCall.setOnClickListener(this)
        mBinding.closeImageView.setOnClickListener(this)
        mBinding.dontHaveMobileNumber.setOnClickListener(this)
        mBinding.mobileNumberIsLost.setOnClickListener(this)
        mBinding.mobileIsOutOfReach.setOnClickListener(this)
        mBinding.mobileNumberIsLostArrow.setOnClickListener(this)
        mBinding.mobileIsOutOfReachArrow.setOnClickListener(this)
        mBinding.backImageButton.setOnClickListener(this)

        mBinding.idOtpPhText.setOnClickListener {
            mBinding.idOtpPhText.isCursorVisible = true
            if (errorShown) {
                errorShown = false
                resetOtpHintText()
            }
        }

        // Each text change re-evaluates the confirm button and resets the hint styling, so typing
        // clears any error appearance.
        mBinding.idOtpPhText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // For example, in code mode the button enables at exactly 6 characters and
                // disables again at 5.
                enableConfirmBtn(canEnableConfirmButton(s!!.length))
            }
        })

        // Verifies from the keyboard only when the length check passes; shorter input leaves the
        // keyboard action doing nothing but hiding the cursor.
        mBinding.idOtpPhText.setOnEditorActionListener{ textView, i, keyEvent ->
            when(i){
                // Returns true to consume the action after hiding the keyboard itself.
                EditorInfo.IME_ACTION_UNSPECIFIED -> {

                    mBinding.idOtpPhText.isCursorVisible = false
                    val view = textView
                    val imm =
                        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                    if(canEnableConfirmButton(textView.text.length)) {
                        verifyPhoneOtp(mBinding.idOtpPhText.text.toString())
                    }
                    true
                }
                // Returns false so the keyboard's default Done behaviour still runs after
                // verification starts.
                EditorInfo.IME_ACTION_DONE -> {
                    mBinding.idOtpPhText.isCursorVisible = false
                    if (canEnableConfirmButton(textView.text.length)) {
                        verifyPhoneOtp(mBinding.idOtpPhText.text.toString())
                    }
                    false
                }
                else -> false
            }
        }

    }

    /**
     * Returns from the help screen: resets both panel flags, collapses both panels with animation,
     * restores the main body and removes the title's back drawable.
     */
    private fun onBackButtonPressed() {
        mViewModel.sendAnalyticsForBackButtonPressed()
        outOfReachScreenShown = false
        mobileLostScreenShown = false
        manageMobileNumberLostScreen(mBinding.mobileNumberIsLostArrow, mBinding.mobileNumberIsLostDetails, true)
        manageMobileNumberLostScreen(mBinding.mobileIsOutOfReachArrow, mBinding.mobileIsOutOfReachDetails, true)
        mBinding.idBodyLayout.setVisibility(View.VISIBLE)
        mBinding.backImageButton.setVisibility(View.GONE)
        mBinding.mobileNumberIsLostLayout.setVisibility(View.GONE)
        mBinding.idTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        mBinding.idTitle.setText(resources.getString(R.string.otp_ph_title))
    }

    /**
     * Switches to the help screen; both panels are collapsed with zero duration so they start
     * closed without animating.
     */
    private fun showFacingMobileNumberIssuesScreen() {
        mViewModel.sendAnalyticsForDoNotHavePhoneNumberClick()
        mBinding.idTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_image_twofa, 0, 0, 0)
        mBinding.idTitle.compoundDrawablePadding = 25
        mBinding.idTimer.setText(resources.getString(R.string.facing_issues_2fa))
        mBinding.idBodyLayout.setVisibility(View.GONE)
        mBinding.backImageButton.setVisibility(View.VISIBLE)
        mBinding.mobileNumberIsLostLayout.setVisibility(View.VISIBLE)
        // Duration 0 collapses immediately, unlike the ANIMATION_DURATION used when the user
        // toggles a panel.
        TwoFactorUtils.collapseView(mBinding.mobileIsOutOfReachDetails, 0)
        TwoFactorUtils.collapseView(mBinding.mobileNumberIsLostDetails, 0)
        mViewModel.sendAnalyticsForDoNotHavePhoneNumberViewDisplay()
    }

    /**
     * The two help panels behave as an accordion: opening one collapses the other if it is open,
     * so at most one is expanded, and each show or hide sends its own analytics event.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.id_confirm_btn -> {
                // Start time for the later time-difference tracking call.
                apiCallStartTime = System.currentTimeMillis()
                verifyPhoneOtp(mBinding.idOtpPhText.text.toString())
            }
            R.id.id_resend -> {
                resendOTP(false)
            }
            R.id.close_imageView -> {
                mViewModel.sendAnalyticsForCloseButtonClick()
                finishAffinity()
            }
            R.id.dont_have_mobile_number -> {
                isHelpDialogShowing = true
                (this).showFacingMobileNumberIssuesScreen()
            }
            R.id.otp_on_call -> {
                resendOTP(true)
                mViewModel.sendAnalyticsForOtpOnCallClicked()
            }
            // The label and its arrow share one branch so either toggles the same panel.
            R.id.mobileIsOutOfReach,
            R.id.mobileIsOutOfReachArrow -> {
                if (outOfReachScreenShown) {
                    outOfReachScreenShown = false
                    (this).manageMobileNumberLostScreen(
                        mBinding.mobileIsOutOfReachArrow,
                        mBinding.mobileIsOutOfReachDetails,
                        true
                    )
                    mViewModel.sendAnalyticsForMobileOutOfReachDetailsHide()
                } else {
                    outOfReachScreenShown = true
                    (this).manageMobileNumberLostScreen(
                        mBinding.mobileIsOutOfReachArrow,
                        mBinding.mobileIsOutOfReachDetails,
                        false
                    )
                    mViewModel.sendAnalyticsForMobileOutOfReachDetailsShown()

                    // Only when opening this panel is the other closed; closing this panel leaves
                    // the other untouched.
                    if (mobileLostScreenShown) {
                        mobileLostScreenShown = false
                        (this).manageMobileNumberLostScreen(
                            mBinding.mobileNumberIsLostArrow,
                            mBinding.mobileNumberIsLostDetails,
                            true
                        )
                        mViewModel.sendAnalyticsForMobileLostDetailsHide()
                    }
                }
            }
            R.id.mobileNumberIsLost,
            R.id.mobileNumberIsLostArrow -> {
                if (mobileLostScreenShown) {
                    mobileLostScreenShown = false
                    (this).manageMobileNumberLostScreen(
                        mBinding.mobileNumberIsLostArrow,
                        mBinding.mobileNumberIsLostDetails,
                        true
                    )
                    mViewModel.sendAnalyticsForMobileLostDetailsHide()
                } else {
                    mobileLostScreenShown = true
                    (this).manageMobileNumberLostScreen(
                        mBinding.mobileNumberIsLostArrow,
                        mBinding.mobileNumberIsLostDetails,
                        false
                    )
                    mViewModel.sendAnalyticsForMobileLostDetailsShown()

                    if (outOfReachScreenShown) {
                        outOfReachScreenShown = false
                        (this).manageMobileNumberLostScreen(
                            mBinding.mobileIsOutOfReachArrow,
                            mBinding.mobileIsOutOfReachDetails,
                            true
                        )
                        mViewModel.sendAnalyticsForMobileOutOfReachDetailsHide()
                    }
                }
            }
            R.id.backImageButton -> {
                isHelpDialogShowing = false
                onBackButtonPressed()
            }
        }
    }

    /**
     * Back while the help screen is open returns to the main body and returns false. Otherwise
     * back only records close analytics here. Keys other than back get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // super runs first for every key, including back, before the back-specific handling below.
        val handled = super.onKeyDown(keyCode, event)
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isHelpDialogShowing){
                onBackButtonPressed()
                isHelpDialogShowing = false
                return false
            }
            mViewModel.sendAnalyticsForCloseButtonClick()
            return true
        }
        return handled
    }

    /**
     * Cancels any running countdown before starting a new one, so a resend during the countdown
     * restarts it instead of running two timers on one text view.
     */
    private fun showTimerForResendOtp() {
        showTimerText()
        // Without this cancel an older timer could later fire onFinish and bring back the resend
        // links early.
        resendTimer?.cancel()
        resendTimer = object : CountDownTimer(timer_limit, 1000) {

            // adjusting textview
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates: 45300 ms left becomes 45 and shows as "45 secs";
                // 8900 ms shows as "08 secs".
                val sec: Long = millisUntilFinished / 1000
                val strSec = String.format(Locale.ENGLISH, "%02d secs", sec)
                mBinding.idTimer.text = strSec
            }

            // bring back the resend options when time is complete
            override fun onFinish() {
                hideTimerText()
            }
        }.start()
    }

    private fun showTimerText(){
        mBinding.idOtpNotReceived.setText(resources.getString(R.string.otp_retry))
        mBinding.idTimer.setVisibility(View.VISIBLE)
        mBinding.idResend.setVisibility(View.GONE)
        mBinding.otpOnCall.setVisibility(View.GONE)
    }

    private fun hideTimerText(){
        mBinding.idOtpNotReceived.setText(resources.getString(R.string.otp_not_received))
        mBinding.idTimer.setVisibility(View.GONE)
        mBinding.idResend.setVisibility(View.VISIBLE)
        mBinding.otpOnCall.setVisibility(View.VISIBLE)
    }

    /**
     * true collapses the details and points the arrow down; false expands them and points it up,
     * both animated over ANIMATION_DURATION.
     */
    private fun manageMobileNumberLostScreen(
        arrow: ImageView,
        details: TextView, value: Boolean
    ) {
        if (value) {
            arrow.setBackground(resources.getDrawable(R.drawable.down_arrow))
            TwoFactorUtils.collapseView(details, ANIMATION_DURATION)
        } else {
            arrow.setBackground(resources.getDrawable(R.drawable.up_arrow))
            TwoFactorUtils.expandView(details, ANIMATION_DURATION)
        }
    }

    /**
     * Length must match exactly for the current authType; for example 10 digits in phone mode
     * returns true, and any authType other than 1 or 2 always returns false.
     */
    private fun canEnableConfirmButton(length: Int): Boolean{
        if(mViewModel.authType == auth_otp ){
            if(length == OTP_LENGTH){
                return true
            }
        }else if(mViewModel.authType == auth_ph) {
            if(length== PHONE_NUMBER_LENGTH){
                return true
            }
        }
        return false
    }

    /**
     * Also resets the hint styling, so every text change clears error colours from the field.
     */
    private fun enableConfirmBtn(enable: Boolean){
        mBinding.idConfirmBtn.setEnabled(enable)
        (this).resetOtpHintText()
    }

    /**
     * Restores the normal hint text, colour and background; in phone mode the hint is the known
     * phone number when one is set.
     */
    private fun resetOtpHintText() {
        if (mViewModel.authType == auth_otp) {
            mBinding.idOtpPhText.setHint(resources.getString(R.string.otp_hint_text))
        } else {
            mBinding.idOtpPhText.setHint(
                if (mViewModel.phNumber.isEmpty())
                    resources.getString(R.string.otp_ph_hint_text) else mViewModel.phNumber
            )
        }
        mBinding.idOtpPhText.setHintTextColor(resources.getColor(R.color.two_fac_otp_hint))
        mBinding.idOtpPhText.setBackground(resources.getDrawable(R.drawable.bg_edittext_otp))
    }

    /**
     * Hides the soft keyboard on every touch while any view has focus, then dispatches the touch
     * normally so clicks still reach their views.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (currentFocus != null) {
            val inputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        }
        return super.dispatchTouchEvent(event)
    }


    /**
     * Shows the loader before calling the view model with -1 as the second argument; the loader is
     * hidden again by the step that reports the result.
     */
    private fun verifyPhoneOtp(otp: String) {
        // Stops onOtpReceived from starting a second verification until handleInvalidOtp or an
        // API failure step clears the flag.
        isOTPVerifying = true
        showLoader()
        mViewModel.onVerifyOtpButtonClicked(otp, -1)
    }

    private fun resendOTP(isVoice:Boolean) {
        showLoader()
        mViewModel.onResendOtpButtonClicked(isVoice)
    }

    /**
     * Immersive sticky flags hide the status and navigation bars, which reappear only briefly on a
     * swipe.
     */
    private fun showFullScreen() {
        mBinding.parentLayout.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * Sets the launch guard, records login success, hands the lobby parameters to the view model,
     * cancels the view model's step job and finishes this activity.
     */
    private fun launchLobby(
        isDemoToBeShown: Boolean,
        isAddCashToBeShown: Boolean,
        addCashUrl: String?,
        loginSource: String?,
        isUserNameAutoAssigned: Boolean
    ) {
        // Set first so a LAUNCH_LOBBY step handled while this runs is skipped.
        IS_LOBBY_LOADING_STARTED = true
        mViewModel.trackLoginSuccess()
        // Forwarded from the incoming intent, defaulting to false when the extra is absent.
        val isVisitorLocationDialogShown =
            intent.getBooleanExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", false)
        val unityModuleBundle = Bundle()
        unityModuleBundle.putBoolean("IS_DEMO_TO_BE_SHOWN", isDemoToBeShown)
        unityModuleBundle.putString("add_cash_url", addCashUrl)
        unityModuleBundle.putBoolean("is_add_cash_to_be_shown", isAddCashToBeShown)
        unityModuleBundle.putString("loginSource", loginSource)
        unityModuleBundle.putBoolean(
            "IS_VISITOR_LOCATION_DIALOG_SHOWN",
            isVisitorLocationDialogShown
        )
        mViewModel.launchUnityActivity(unityModuleBundle)
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        // Stops the view model's response job before finishing, so no further steps are handled by
        // this activity.
        mViewModel.twoFactorDSCancelModuleResponseFlowJob()
        hideLoader()
        finish()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs the tutorial's soundControl(false) script so the tutorial web view goes silent whenever
     * the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        mViewModel.loadUrlIntoTutorialWebview("javascript:tutorial.soundControl(false);")
    }


    /**
     * Stops the countdown, whose ticks write to views, and detaches the SMS receiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        resendTimer?.cancel()
        unRegisterAutoFillOTPBR()
    }

    override fun onOtpRequestTimedOut() {
        Log.e(
            TAG,
            "onOtpRequestTimedOut :: Otp timed out..."
        )
    }

    /**
     * Fills the field and verifies automatically only when no verification is already running.
     */
    override fun onOtpReceived(otp: String) {
        Log.e(
            TAG,
            "onOtpReceived :: Otp received"
        )
        // Auto-fetched OTPs are ignored while a verification is in flight, and isOTPVerifying is
        // cleared by handleInvalidOtp or an API failure step.
        if (!isOTPVerifying) {
            mBinding.idOtpPhText.setText(otp)
            verifyPhoneOtp(otp)
        }
    }

    /**
     * Swaps in a do-nothing callback on the shared receiver object before unregistering it, then
     * clears both fields so a second call does nothing.
     */
    private fun unRegisterAutoFillOTPBR(){
        Logger.e(TAG, "unRegisterAutoFillOTPBR :: unregistering the Auto Fetch OTP API...")
        if (smsReceiver != null && intentFilter != null) {
            smsReceiver?.setSmsRetrieverCallback(object : SmsRetrieverCallback {
                override fun onOtpReceived(otp: String) {}
                override fun onOtpRequestTimedOut() {}
            })
            NativeUtil.unRegisterBroadcastReceiver(applicationContext, smsReceiver)
            intentFilter = null
            smsReceiver = null
        }
    }

    /**
     * Puts the message in the hint with error colour and background, and sets errorShown so the
     * next tap restores the normal hint; type is not read.
     */
    fun showError(type: RummyEnums.ErrorType?, message: String?) {
        errorShown = true
        mBinding.idOtpPhText.setText("")
        mBinding.idOtpPhText.setHintTextColor(resources.getColor(R.color.two_fac_auth_error_hint))
        mBinding.idOtpPhText.setBackground(resources.getDrawable(R.drawable.bg_edittext_two_fac_auth_error))
        mBinding.idOtpPhText.hint = message
    }

    /**
     * Clears the text first, then applies error styling and the message as the hint.
     */
    private fun showErrorInPlaceholder(message: String) {
        errorShown = true
        // setText fires the TextWatcher, which resets the hint styling, so the error styling must
        // come after this line or it would be overwritten.
        mBinding.idOtpPhText.setText("")
        mBinding.idOtpPhText.setHintTextColor(resources.getColor(R.color.two_fac_auth_error_hint))
        mBinding.idOtpPhText.setBackground(resources.getDrawable(R.drawable.bg_edittext_two_fac_auth_error))
        mBinding.idOtpPhText.hint = message
    }

    private fun showLoader(){
        mBinding.loaderLayout.setVisibility(View.VISIBLE)
    }


    private fun parseIntentBundle(){
        mViewModel.parseIntentBundle(intent)
    }

    /**
     * Ends the in-flight verification, hides the loader and shows the matched message in the
     * field's hint.
     */
    fun handleInvalidOtp(errorCode: Int) {
        isOTPVerifying = false
        hideLoader()
        // Each listed code selects its string; any other code, such as 0, shows try_again. For
        // example errorCode 85 shows otp_expired.
        val error = when (errorCode) {
            84 -> resources.getString(R.string.invalid_otp_hint_text)
            85 -> resources.getString(R.string.otp_expired)
            87 -> resources.getString(R.string.otp_throttle)
            133 -> resources.getString(R.string.invalid_ph_hint_text)
            1111 -> resources.getString(R.string.otp_generalised_error)
            else -> resources.getString(R.string.try_again)
        }
        showErrorInPlaceholder(error)
    }

    /**
     * Clears the field and shows the resent hint, then restarts the countdown so resend and call
     * are hidden again.
     */
    private fun handleReSentOtpSuccessful(){
        hideLoader()
        // Clearing runs the TextWatcher reset first, so the resent hint set next is what stays
        // visible.
        mBinding.idOtpPhText.setText("")
        mBinding.idOtpPhText.setHint(resources.getString(R.string.otp_resent))
        showTimerForResendOtp()
    }

    /**
     * Only codes 82 and 1112 change the field; any other code just hides the loader.
     */
    private fun handleReSentOtpFailed(errorCode: Int, message: String?){
        hideLoader()
        when(errorCode){
            // Restarts the countdown and shows the given message as an error hint; for an
            // OTP_RESEND_FAILURE step the message passed is an empty string.
            82 -> {
                showTimerForResendOtp()
                mBinding.idOtpPhText.setText("")
                mBinding.idOtpPhText.setHintTextColor(resources.getColor(R.color.two_fac_auth_error_hint))
                mBinding.idOtpPhText.setBackground(resources.getDrawable(R.drawable.bg_edittext_two_fac_auth_error))
                mBinding.idOtpPhText.hint = message
                errorShown = true
            }
            // Shows the generic try-again text in error style, ignoring the message argument.
            1112 -> {
                mBinding.idOtpPhText.setText("")
                mBinding.idOtpPhText.setHintTextColor(resources.getColor(R.color.two_fac_auth_error_hint))
                mBinding.idOtpPhText.setBackground(resources.getDrawable(R.drawable.bg_edittext_two_fac_auth_error))
                mBinding.idOtpPhText.hint = resources.getString(R.string.try_again)
                errorShown = true
            }
        }

    }

    private fun trackLoginSuccess() {
    }

    /**
     * Passes apiCallStartTime, which stays -1 when the confirm button was never clicked.
     */
    private fun trackDataForApiAndNotifierTimeDiff(){
        mViewModel.trackDataForApiAndNotifierTimeDiff(apiCallStartTime)
    }

    fun showTutorial(end: String){

    }

    /**
     * Called on every result step and on startup, so the loader never stays up after a reported
     * result.
     */
    private fun hideLoader(){
        mBinding.loaderLayout.setVisibility(View.GONE)
    }

}
