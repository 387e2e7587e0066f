package com.bralanor.onboarding.login.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.PorterDuff
import android.os.Build
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueProfile

class LoginActivity : AppCompatActivity(), View.OnClickListener, View.OnFocusChangeListener, SmsRetrieverCallback, ITrueCallback, KeyBoardStatusListener {

    internal lateinit var mBinding: ActivityLoginBinding
    internal var isOTPScreenShown = false
    internal val TAG = ""
    private var isPasswordVisible = false
    private var isOldLoginScreenShown = false
    private var mTrueProfile: TrueProfile? = null
    private var isAgeGatingDialogShown = false

    private var registrationFormAnimated = false
    private var registrationFormShown = false

    /**
     * Undoes reAnimateRegistrationForm: translation 0 returns the form to its layout position, and
     * clearing registrationFormAnimated lets the next call animate it again.
     */
    private fun onBackPressedEffects(activity: LoginActivity) {
        activity.mBinding.backIV.visibility = View.GONE
        activity.mBinding.logoIV.visibility = View.GONE
        activity.mBinding.animationForm.animate()?.translationX(0f)?.translationY(0f)
            ?.setDuration(100)?.start()
        activity.registrationFormAnimated = false
        activity.mBinding.mobileEt.clearFocus()
        if (NativeUtil.isTurboRummyDynamicImagesRequired()) {
            activity.mBinding.celebLayoutCl.rootCelebCl.visibility = View.INVISIBLE
            activity.mBinding.turboContainerIv.visibility = View.VISIBLE
            // The local splash bitmap is dimmed to 55% opacity behind the form.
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

    private fun onBoardUserViaTC(timeElapsed: String) {
        // Onboarding proceeds only while the age-gating dialog is marked shown. mTrueProfile must
        // be set by then or the !! throws.
        if (isAgeGatingDialogShown) {
            showLoader()
            sendAnalyticsForVendorEvents(
                "view_displayed",
                "third_party_continue_clicked",
                "truecaller",
                "time_elapsed",
                timeElapsed
            )
            getMViewModel().onBoardUserViaTC(mTrueProfile!!)
        }

        // Always cleared, so a repeat call without the dialog shown again does nothing.
        isAgeGatingDialogShown = false
    }

    /**
     * Logic to hide or show password
     */
    private fun passwordToggleLogic(){
        // The click is tracked before the toggle, whichever way it goes.
        getMViewModel().trackEvents("registerPasswordEyeIconClick","/registrationPage/passwordEyeIconClick.html","/player/registrationPage.html","")
        if (!isPasswordVisible) {
                    // Show password
                    Logger.d(TAG, "inputType4")
                    isPasswordVisible = true
                    mBinding.pwToggle.setImageResource(R.drawable.password_visible)
                    mBinding.mobileEt.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    // Changing inputType can move the caret, so it is put back at the end of the
                    // current text.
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


    private fun reAnimateRegistrationForm() {
        Logger.e(TAG, "reAnimateRegistrationForm :: Called")
        Logger.e(
            TAG,
            "reAnimateRegistrationForm :: registrationFormAnimated is " + registrationFormAnimated + " :: registrationFormShown is " + registrationFormShown
        )
        // Runs once per show. onBackPressedEffects clears registrationFormAnimated to allow the
        // next run.
        if (!registrationFormAnimated && registrationFormShown) {
            registrationFormAnimated = true
            // Focus is only moved when the invite code field does not hold it, so typing there is
            // not interrupted.
            if (!mBinding.inviteCodeEt.hasFocus()) {
                if (isOldLoginScreenShown) {
                    mBinding.emailEt.requestFocus()
                } else {
                    mBinding.mobileEt.requestFocus()
                }
            }
            mBinding.backIV.visibility = View.VISIBLE
            mBinding.logoIV.visibility = View.VISIBLE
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

            // x is set to its own current value, so only the vertical position changes. The target
            // is 430 px below the online-player row, e.g. row at y 200 gives form y 630.
            mBinding.animationForm.animate().x(mBinding.animationForm.x)
                .y((mBinding.onlinePlayersCL.onlinePlayerCountRootCl.y + 430))
                .setDuration(150).setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {}
                    override fun onAnimationEnd(animator: Animator) {
                        // The Google phone number picker opens only for an empty, focused mobile
                        // field on the new registration screen, not during OTP.
                        if (mBinding.mobileEt.hasFocus() == true && mBinding.mobileEt.text.length == 0 && !isOTPScreenShown && !isOldLoginScreenShown) {
                            Logger.e(TAG, "onAnimationEnd :: Google Picker Selected....")
                            getMViewModel().showGooglePhoneNumberPicker()
                        }
                    }

                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                }).withEndAction {
                    // Writes the final position directly so the form keeps it even if the
                    // animation does not finish normally.
                    mBinding.animationForm.x = mBinding.animationForm.x
                    mBinding.animationForm.y =
                        (mBinding.onlinePlayersCL.onlinePlayerCountRootCl.y + 430)
                }.start()
        }
    }

    private fun redirectPrivacy() {
        getMViewModel().trackEvents(
            "clicked",
            "landingScreen/registrationForm/privacyLink",
            "landingScreen/loginForm/privacy",
            getMViewModel().getRegRevampMetaData(mBinding.mobileEt.text.toString(), "", null, null, null, -1, -1)
        )
        // Play Store builds use the "-ps" privacy page. Other builds use the general one.
        if (getMViewModel().isPlayStoreBuild) {
            showFullScreenWebView("/tos/privacy-policy-ps.html", "portrait")
        } else {
            showFullScreenWebView("/privacy.html", "portrait")
        }
    }

    private fun redirectToForgotPassword() {
        getMViewModel().trackEvents(
            "clicked",
            "forgot_password_login",
            "landingScreen/loginForm/forgotPassword",
            getMViewModel().getRegRevampMetaData(mBinding.emailEt.text.toString(), "", null, null, null, -1, -1)
        )
        showFullScreenWebView("/player/account/forgot-password.html", "portrait")
    }

    private fun redirectToTerms() {
        getMViewModel().trackEvents(
            "clicked",
            "landingScreen/registrationForm/TermsAndConditionLink",
            "landingScreen/loginForm/termsAndCondition",
            getMViewModel().getRegRevampMetaData(mBinding.mobileEt.text.toString(), "", null, null, null, -1, -1)
        )
        // Same split as the privacy link: Play Store builds get the "-ps" terms page.
        if (getMViewModel().isPlayStoreBuild) {
            showFullScreenWebView("/tos/terms-of-service-ps.html", "portrait")
        } else {
            showFullScreenWebView("/terms.html", "portrait")
        }
    }

    private fun scrollDownOnError() {
        // Nudges only apply to the raised form: the form moves 50 px down and the terms text 25
        // px, each over 50 ms.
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

    private fun sendAnalytics(eventName: String, eventId: String) {
        val metadata: String =
            MobMandatoryRegMetadata.getMetadataExtra(null, MobMandatoryRegMetadata.Source.RC)

        getMViewModel().trackEvents(eventName, eventId, "", metadata)
        Logger.d("Sending events", "EventName : $eventName, EventID : $eventId, Metadata : $metadata")
    }

    /*
      Sends "view_displayed" when isActionSuccess is true, otherwise "action_failed".
    */
    private fun sendAnalyticsForErrorCases(
        eventId: String?, eventName: String?, getName: String?,
        getMessage: String?, sourceScreen: MobMandatoryRegMetadata.SourceScreen, isError: Boolean,
        isActionSuccess: Boolean
    ) {
        val regRevampMetaData = getMViewModel().getRegRevampMetaData(
            getName, "",
            null, getMessage, null, -1, -1
        )

        val metadata = MobMandatoryRegMetadata.getMetadataExtra(
            regRevampMetaData,
            MobMandatoryRegMetadata.Source.RC, sourceScreen, isError
        )
        // The first argument is the only difference; eventId and eventName are passed the same way
        // in both branches.
        if (isActionSuccess) {
            getMViewModel().trackEvents("view_displayed", eventId, eventName, metadata)
        } else {
            getMViewModel().trackEvents("action_failed", eventId, eventName, metadata)
        }
    }

    private fun sendAnalyticsForVendorEvents(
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
        // The vendor key is always added. The extra pair is added only when its key is non-empty.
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
        getMViewModel().trackEvents(eventId, eventName, "", metadata)
    }

    internal fun sendInValidOtpErrorAnalyticsEvent(
        eventName: String?,
        eventId: String?,
        errorMessage: String?
    ) {
        val regRevampMetaData = getMViewModel().getRegRevampMetaData(
            mBinding.emailEt.text.toString(), "", null,
            errorMessage, null, -1, -1
        )
        val metadataExtra = getMViewModel().getMobMandatoryRegMetadata(
            regRevampMetaData,
            MobMandatoryRegMetadata.Source.RC,
            MobMandatoryRegMetadata.SourceScreen.RC_REG,
            false
        )
        // eventId is passed as both the second and third tracking argument.
        getMViewModel().trackEvents(eventName, eventId, eventId, metadataExtra)
    }

    private fun sendTaxanomyAnalytics(
        eventName: String?,
        eventId: String?,
        metadata: String?,
        str2: String?
    ) {
        // Unlike the other helpers, this one passes true and str2 as extra tracking arguments.
        getMViewModel().trackEvents(eventName, eventId, "", metadata, true, str2)
        Logger.d("sendTaxanomyAnalytics", "EventName : $eventName, EventID : $eventId, Metadata : $metadata, str2 : $str2")
    }

    private fun setEditTextBGColor(field: EditText, colorId: Int) {
        // Context.getColorStateList(int) needs API 23. Older versions tint through a color filter
        // instead.
        if (Build.VERSION.SDK_INT >= 23) {
            field.backgroundTintList = getColorStateList(colorId)
        } else {
            val drawable = field.background
            // mutate() keeps the color filter from spreading to other views that share this
            // drawable's state.
            drawable.mutate()
                .setColorFilter(resources.getColor(colorId), PorterDuff.Mode.SRC_ATOP)
        }
    }

}
