package com.bralanor.onboarding.login.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.truecaller.android.sdk.ITrueCallback
import org.json.JSONObject

class LoginActivity : AppCompatActivity(), View.OnClickListener, View.OnFocusChangeListener,
    SmsRetrieverCallback, ITrueCallback, KeyBoardStatusListener {
    companion object {
        private const val INVITE_CODE_LENGTH = 8

        // Advances the progress bar from a worker thread; a negative status stops it and resets the bar
        private fun runProgressBar(mLoginA: LoginActivity) {

            var mLoginActivity: LoginActivity = mLoginA
            // About 100 steps at 30 ms each fill the bar in roughly 3 seconds. The loop ends once
            // status reaches 100.
            while (mLoginActivity.status < 100) {
                mLoginActivity.status = mLoginActivity.status + 1
                // Another thread can set status negative. The next increment stays below 0, which
                // ends the loop here.
                if (mLoginActivity.status < 0) {
                    mLoginActivity.mBinding.continueProgressBar.progress = 0
                    return
                }
                try {
                    Thread.sleep(30)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // The callback reads status when it runs, not when it was posted, so the bar may
                // skip or repeat values.
                Handler(Looper.getMainLooper()).postDelayed({
                    mLoginActivity.mBinding.continueProgressBar.progress = mLoginActivity.status

                    if (mLoginActivity.status == 100) {
                        // Setting status to -2 means callbacks still queued no longer see 100.
                        // onBoardUserViaTC("3") then runs only once per run.
                        mLoginActivity.status = -2
                        mLoginActivity.mBinding.continueProgressBar.progress = 0
                        mLoginActivity.onBoardUserViaTC("3")
                    }
                }, 30)
            }
        }
    }

    val TAG="LoginActivity"
    internal lateinit var mBinding: ActivityLoginBinding
    private var reasonCode: Long? = null
    private var  isOldLoginScreenShown: Boolean = false
    private var  isOTPScreenShown: Boolean = false
    private var  isPasswordScreenShown : Boolean = false
    /**
     * otp_only (4), email_only (3), username (2), phone_number (1)
     * **/
    private var userInputType: Int? = null
    internal var loginVia: String? = null
    internal var isWhatsAppExperiment: Boolean = false

    private var status: Int = 0

    private fun setGradientsForTermsAndCondition(tcppText: String) {
        var tcText=tcppText;
        val tcPolicy = SpannableStringBuilder(tcText)
        val tcSpanStartIndex: Int
        tcPolicy.append(resources.getText(R.string.rr_tc))
        // The styled run is the last three characters of the appended rr_tc text. A space is
        // inserted before them, so bold and colour start at index + 1 and the click target also
        // covers the space.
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

            // Left empty so the link keeps neither the default underline nor the link colour, and
            // the ForegroundColorSpan colour shows.
            override fun updateDrawState(ds: TextPaint) {}
        }
        tcPolicy.setSpan(
            tcpSpan,
            tcSpanStartIndex,
            tcPolicy.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        tcPolicy.insert(tcPolicy.length, " ")
        tcPolicy.append(resources.getText(R.string.rr_and))

        tcPolicy.insert(tcPolicy.length, " ")
        tcPolicy.append(resources.getText(R.string.rr_policy))
        // Assumes the privacy link text is exactly the last 14 characters of rr_policy. A
        // translation of another length styles and links the wrong characters.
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

            override fun updateDrawState(ds: TextPaint) {}
        }
        tcPolicy.setSpan(ppSpan, tcPolicy.length - 14,
            tcPolicy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Appended after the spans are set. EXCLUSIVE_EXCLUSIVE spans do not grow over appended
        // text, so this suffix stays plain and cannot be tapped.
        if(mViewModel.isPlayStoreBuild())
        {
            tcPolicy.append(resources.getString(R.string.tcppPS_end))
        }
        // make the clickable spans respond to taps
        mBinding.termsAndConditionsTV.isClickable = true
        // Hides the selection tint a clickable span shows while it is pressed.
        mBinding.termsAndConditionsTV.highlightColor = Color.TRANSPARENT
        mBinding.termsAndConditionsTV.movementMethod = LinkMovementMethod.getInstance()
        mBinding.termsAndConditionsTV.setText(tcPolicy, TextView.BufferType.SPANNABLE)

        // The same builder is shown in both views, so the two texts always match.
        mBinding.termsAndConditionsTVAG.isClickable = true
        mBinding.termsAndConditionsTVAG.highlightColor = Color.TRANSPARENT
        mBinding.termsAndConditionsTVAG.movementMethod = LinkMovementMethod.getInstance()
        mBinding.termsAndConditionsTVAG.setText(tcPolicy, TextView.BufferType.SPANNABLE)
    }

    private fun setGradientsForViews() {
        if (mViewModel.isPlayStoreBuild()) {
            setGradientsForTermsAndCondition(resources.getText(R.string.tcppPS).toString())
        } else {
            setGradientsForTermsAndCondition(resources.getText(R.string.tcpp).toString())
        }
    }

    private fun setInviteCodeCrossButtonVisibility() {
        // The clear button shows whenever the code field is visible and not exactly 8 characters
        // long, including when it is empty.
        if (mBinding.inviteCodeEt.visibility == View.VISIBLE && mBinding.inviteCodeEt.text.length != INVITE_CODE_LENGTH) {
            mBinding.clearInviteCodeIv.visibility = View.VISIBLE
        } else {
            mBinding.clearInviteCodeIv.visibility = View.GONE
        }
    }

    private fun setIsWhatsAppExperiment() {
        isWhatsAppExperiment = PreferenceManager.getInstance().configABValue.showWhatsAppPermissionDialogue()
        Logger.d(TAG , "isWhatsAppExperiment : "+isWhatsAppExperiment)
    }

    private fun setOTPSentInfo() {
        var otpString: SpannableString
        if(isPasswordScreenShown){
            otpString = SpannableString(resources.getString(R.string.enter_valid_password, loginVia))
        }
        else {
            // A null or unknown userInputType falls to the "none" message.
            otpString = when (userInputType) {
                1 ->
                {
                    // Only the phone case adds the +91 prefix to loginVia.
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
            override fun onClick(textView: View) {
                // Stops the resend timer and unregisters the OTP autofill receiver before leaving
                // the OTP screen, so neither acts on the input screen.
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

            override fun updateDrawState(ds: TextPaint) {
                // Unlike the terms links, this span keeps the default link styling and adds an
                // underline.
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }
        val changeStr = resources.getString(R.string.text_change)
        // The span runs from the first occurrence of the "change" text to the end of the message.
        // Messages without that text get no link.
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



    private fun setProgressBar() {
        // Reset first, because runProgressBar continues from the current value.
        status = 0
        Thread { runProgressBar(this) }.start()
    }

    private fun setUpSwitchToggleListeners() {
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

    private fun setupDefaultView() {
        Logger.e(TAG , "setupDefaultView :: Method Called...")
        mBinding.turboContainerIv.visibility = View.GONE
        mBinding.logoIV.visibility = View.VISIBLE
        mBinding.backIV.visibility = View.GONE
        mBinding.parentLayout.background = getDrawable(R.drawable.primary_bg)
    }

    private fun setupFocusListeners() {
        mBinding.mobileEt?.onFocusChangeListener = this
        mBinding.emailEt?.onFocusChangeListener = this
        mBinding.inviteCodeEt?.onFocusChangeListener = this
    }


}
