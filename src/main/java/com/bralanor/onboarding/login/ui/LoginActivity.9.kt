package com.bralanor.onboarding.login.ui

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.KotlinSoftKeyboardStatusProvider
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener
import com.bralanor.onboarding.databinding.ActivityLoginBinding
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.login.utils.SmsRetrieverCallback
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueError
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class LoginActivity : AppCompatActivity(), View.OnClickListener, View.OnFocusChangeListener, SmsRetrieverCallback, ITrueCallback,
KeyBoardStatusListener {

    lateinit var mBinding: ActivityLoginBinding

    val mViewModel: LoginViewModel by inject()

    private val TAG: String = ""

    private var trueCallerDialogShown: Boolean = false
    private var registrationFormAnimated: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, or the framework throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // mBinding is lateinit, so any use of it before this line throws.
        mBinding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        showFullScreen()
        KrakenApplication.setCurrentActivity(this)

        KotlinSoftKeyboardStatusProvider(this, this)

        setIsWhatsAppExperiment()

        initLoginUI()

        // collect the view model flows
        lifecycleScope.launch(CoroutineDispatcherProviders.defaultDispatcher) {
            mViewModel.getIsLaunchedFromSplashScreen().collect(LaunchedFromSplashCollector(this@LoginActivity))
        }
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.onlinePlayerCount.collect(OnlinePlayerCountCollector(this@LoginActivity))
        }
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.inviteCodeIfAvailable.collect(InviteCodeIfAvailableCollector(this@LoginActivity))
        }
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.googlePhonePickerFlow.collect(GooglePhonePickerCollector(this@LoginActivity))
        }
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.rummyErrorFlow.collect(RummyErrorCollector(this@LoginActivity))
        }
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.loginStepsFlow.collect(LoginStepsCollector(this@LoginActivity))
        }
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.otpResendCounterFlow.collect(OtpResendCounterCollector(this@LoginActivity))
        }
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.inviteCodeFlow.collect(InviteCodeCollector(this@LoginActivity))
        }
        lifecycleScope.launch(CoroutineDispatcherProviders.ioDispatcher) {
            mViewModel.loginViaTextFlow.collect(LoginViaTextCollector(this@LoginActivity))
        }

        startLoginUIProcess()
        showViewsBasedOnConfigs()
    }

    override fun onDestroy() {
        super.onDestroy()

        Logger.e(TAG, "Login Activity onDestroy called")

        LoginUtils.unRegisterAutoFillOTPBR()
        // Resets the flag so a new instance of this activity can show the Truecaller dialog again.
        trueCallerDialogShown = false

        // A null AB config skips this, so the Truecaller instance is destroyed only when the
        // config enables the dialog.
        if (mViewModel.ABConfigValue?.showTrueCallerDialog() == true) {
            LoginUtils.destroyTrueCallerInstance()
        }
        mViewModel.closeWebview()
        // Drops the splash bitmap reference once login is gone.
        NativeUtil.setSplashImageBitmap(null)
    }

    override fun onFailureProfileShared(trueError: TrueError) {
        hideLoader()

        // The form is re-animated only if it has not already been animated, so a failure after the
        // form is shown leaves it as it is.
        if (!registrationFormAnimated)
            reAnimateRegistrationForm()

        // Error type 14 is tracked as a user rejection and type 12 is not tracked at all. Any
        // other type is tracked as a registration failure. All of them hide the loader first.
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
}
