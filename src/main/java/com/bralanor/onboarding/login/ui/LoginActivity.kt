package com.bralanor.onboarding.login.ui

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.R
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.factory.LoginViewModelFactoryProvider
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueProfile
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity(), View.OnClickListener, View.OnFocusChangeListener,
    SmsRetrieverCallback, ITrueCallback, KeyBoardStatusListener {
    lateinit var mBinding: ActivityLoginBinding
    private var isOldLoginScreenShown: Boolean = false
    private var isOTPAutoFetched: Boolean = false
    private var uniqueIdentifier: String? = null
    private var hasUserConfirmedEighteenPlus: Boolean = false
    private var isAgeGatingDialogShown: Boolean = false
    private var isLogin: Boolean? = null
    private var isSocial: Boolean? = null
    var CTAClicked = false
    private var transactionId: Long? = null
    private var reasonCode: Long? = null
    private var trueCallerDialogShown: Boolean = false
    private var mTrueProfile: TrueProfile? = null
    var isTutorialShown: Boolean = false
    val TAG: String = "LoginActivity"
    private var userInputType: Int? = null
    var isPasswordScreenShown: Boolean = false
    var isOTPScreenShown: Boolean = false
    private var isPasswordVisible = false
    var mCountDownTimerStarted = false
    private var challenge: String? = null
    private var registrationFormShown: Boolean = false
    private var registrationFormAnimated: Boolean = false
    private var parentWidth = 0
    private var parentHeight = 0
    private var celebImageWidth = 0
    private var validInviteCodeEntered: Boolean = false
    /**
     * Created on first access and retained by ViewModelProvider across configuration changes.
     */
    private val mViewModel: LoginViewModel by lazy {
        ViewModelProvider(
            this,
            LoginViewModelFactoryProvider()
        ).get(LoginViewModel::class.java)
    }
    var isAutoLogin: Boolean = false
    var loginVia: String? = null
    private var apiCallStartTime: Long = -1
    private var journeyType = -1
    private var status = -1
    private var apiCallSource: String = ""
    private var mobile: String = ""
    private var userInput: String = ""
    private var isFirstTimeLogin: Boolean = true

    var loggingInVia: String = ""
    var isWhatsAppExperiment = true


    var IS_LOBBY_LOADING_STARTED = false
    private fun animateCelebView() {
        checkCelebEnabled()
        animateRegistrationForm()

    }

    /**
     * Does nothing while the OTP screen is shown or once registrationFormAnimated is set.
     */
    private fun animateRegistrationForm() {
        if (!isOTPScreenShown) {
            if (!registrationFormAnimated) {
                registrationFormShown = true
                val animation = AnimationUtils.makeInChildBottomAnimation(this)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {

                        mBinding.celebLayoutCl.bestRummyIV.visibility = View.GONE

                        // When dynamic images are needed, the celeb layout is hidden and the
                        // splash bitmap is shown dimmed to 0.55 alpha; otherwise the logo and
                        // primary background are shown instead.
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

                        // The form, terms text and online-player count become visible only after
                        // the slide-in ends, not when it starts.
                        enableRegistrationFormViews()
                        // Truecaller login is started only if its dialog has not been shown yet,
                        // so the user is not prompted again.
                        if (!trueCallerDialogShown) {
                            startTrueCallerLogin()
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }
                })
                // One Animation object and its listener serve both views, so enabling the form and
                // starting Truecaller happen in onAnimationEnd rather than here.
                mBinding.registerFormCL.startAnimation(animation)
                mBinding.termsAndConditionsTV.startAnimation(animation)


                // The mobile field takes focus only when the view model reports a valid mobile
                // number.
                if (mViewModel.checkIfValidMobileNumber()) {
                    mBinding.mobileEt.requestFocus()
                }
                checkCelebEnabled()
            }
        }
    }

    /**
     * The field is revealed before the text is set.
     */
    fun autofillInviteCode(inviteCodeValue : String){
        showInviteCodeField()
        mBinding.inviteCodeEt.setText(inviteCodeValue)
    }



    private fun checkAgeGatingClick(ageGatingTv: TextView, isVendorLogin: Boolean) {
        // Clicking toggles the state: the icon, the view model and the local flag are all updated,
        // and the flag is flipped last.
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
                // On a vendor uncheck, status becomes -2 and the continue button is restored so
                // the user can act again.
                status = -2
                mBinding.continueProgressBar.visibility = View.INVISIBLE
                mBinding.continueProgressBarTV.visibility = View.INVISIBLE
                mBinding.continueButton.visibility = View.VISIBLE
            }
            hasUserConfirmedEighteenPlus = false

        } else {
            mBinding.confirmationErrorTv.visibility = View.GONE
            mBinding.ageGatingErrorTV.visibility = View.GONE
            ageGatingTv.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.checked,
                0,
                0,
                0
            )
            mViewModel.setHasUserConfirmedUserEighteen(true)
            // Built on every tick but used only for the non-vendor event.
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

            // If the age-gating dialog was shown, ticking the box shows the progress bar in place
            // of the continue button and calls setProgressBar without another tap.
            if (isAgeGatingDialogShown) {
                mBinding.continueProgressBar.visibility = View.VISIBLE
                mBinding.continueProgressBarTV.visibility = View.VISIBLE
                mBinding.continueButton.visibility = View.GONE
                setProgressBar()
            }
            hasUserConfirmedEighteenPlus = true
        }
    }


    private fun checkCelebEnabled() {
        // Collection runs on the IO dispatcher and is cancelled with lifecycleScope. Each call
        // starts another collection, and animateCelebView reaches this twice.
        lifecycleScope.launch(CoroutineDispatcherProviders.getIoDispatcher()) {
            mViewModel.getABConfigValueAsFlow()
                .collect(checkCelebCollector(this@LoginActivity))
        }
    }



    private fun clearInviteCode() {
        setInviteCodeCrossButtonVisibility()
        mBinding.inviteCodeEt.setText("")
        mBinding.inviteCodeEt.clearFocus()
        // Focus goes back to the mobile field only on the newer login screen.
        if (!isOldLoginScreenShown) mBinding.mobileEt.requestFocus()
        mBinding.inviteCodeEt.visibility = View.GONE
        mBinding.clearInviteCodeIv.visibility = View.GONE
        // INVISIBLE rather than GONE keeps the error's layout space.
        mBinding.inviteCodeErrorTv.visibility = View.INVISIBLE
        mBinding.haveInviteCodeTv.visibility = View.VISIBLE
    }


    private fun enableRegistrationFormViews() {
        mBinding.registerFormCL.visibility = View.VISIBLE
        mBinding.termsAndConditionsTV.visibility = View.VISIBLE
        mBinding.onlinePlayersCL.onlinePlayerCountRootCl.visibility = View.VISIBLE
        // The same 0.55 alpha is reapplied here so the dimming holds whenever the form is enabled.
        if (NativeUtil.isTurboRummyDynamicImagesRequired()) {
            mBinding.turboContainerIv.alpha = 0.55f
        }
    }

}
