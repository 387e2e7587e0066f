/*
 * Runs the app's splash screen. On creation it goes fullscreen, inflates the layout and starts
 * decoding a cached splash image in the background. It then sets up the views and starts one
 * coroutine per SplashViewModel flow, turning progress, celeb loader, upgrade dialog, Play in-app
 * update, network error and navigation events into UI changes or activity launches. The launch
 * intent is handed to the view model only after all those collectors are registered; its results
 * then open the login screen, start the lobby, or open the upgrade download screen. onStart
 * chooses between a configurable image splash and the default layout, and onResume pushes install
 * and architecture details to the "nae" attribution provider.
 */
package com.bralanor.onboarding.splash.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.appsflyer.AppsFlyerLib
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.assetdelivery.ADMUtility
import com.bralanor.coregame.common.assetdelivery.AssetDeliveryManager
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.upgrade.InAppUpdate
import com.bralanor.coregame.common.utility.ApkInstaller
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.timer.TimerUtility
import com.bralanor.onboarding.R
import com.bralanor.onboarding.databinding.ActivitySplashBinding
import com.bralanor.onboarding.login.ui.LoginActivity
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.splash.ui.update.UpgradeDialogFragment
import com.bralanor.onboarding.splash.ui.update.UpgradeDownloadActivity
import com.google.android.material.snackbar.Snackbar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {

    /**
     * Created lazily through SplashViewModelFactory on first access and kept by ViewModelProvider
     * across configuration changes; it also serves as the upgrade dialog's action callback.
     */
    val splashViewModel: SplashViewModel by lazy {
        ViewModelProvider(this, SplashViewModelFactory()).get(SplashViewModel::class.java)
    }
    /**
     * Assigned in onCreate before any view access; setupViews and the splash setup methods read
     * child views from it, so touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: ActivitySplashBinding

    /**
     * View references cached by setupViews; nullable so the flow collectors and visibility helpers
     * can use safe calls.
     */
    var progressBar: ProgressBar? = null
    var progressPercentage: TextView? = null

    private var parentLayout: ConstraintLayout? = null
    /**
     * Not assigned anywhere in this activity; every use goes through a safe call, so the
     * visibility changes on it only take effect if something else assigns it.
     */
    var arrowIV: ImageView? = null
    var celebIV: ImageView? = null
    var bestRummyIV: ImageView? = null
    /**
     * Created only in launchInAppUpdate; onDestroy and onActivityResult forward to it only when it
     * exists.
     */
    private var mInAppUpdate: InAppUpdate? = null
    private var paj3OnlinePlayersCL: ConstraintLayout? = null

    /**
     * Back on the splash closes every activity in the task and then ends the process, rather than
     * returning to an earlier screen.
     */
    override fun onBackPressed() {
        finishAffinity()
        System.exit(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Recorded before super.onCreate, so the startup timestamp also covers the framework's own
        // activity setup.
        TimerUtility.setAppStartupTime()
        super.onCreate(savedInstanceState)

        // The no-title feature has to be requested before setContentView below; requesting window
        // features after content is set throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Inflate the layout for this activity
        mBinding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // Started before the views are wired so decoding on the IO dispatcher overlaps with setup;
        // onStart later either reuses the bitmap this job stored in NativeUtil or decodes on its
        // own and cancels the job.
        startDecodingFileFromMemory()

        setupViews()
        // Registers this activity with the application as the current one.
        KrakenApplication.setCurrentActivity(this)

        // Handling app restart case
        checkForAppRestart(savedInstanceState)

        // Each progress value is applied as-is: an emission of 40 sets the bar to 40 and the label
        // to "40%". All collectors here run in lifecycleScope, so they stop when the activity is
        // destroyed.
        lifecycleScope.launch {
            splashViewModel.progressStatusFlow.collect {
                Logger.d(TAG, "setProgressBar = $it")
                progressBar?.progress = it
                progressPercentage?.text = "$it%"
            }
        }

        // Observes events for celeb slow loader UI
        lifecycleScope.launch {
            splashViewModel.celebStatusFlow.collect {
                setCelebView(it)
            }
        }

        // Observes events for upgrade update dialog UI
        lifecycleScope.launch {
            splashViewModel.upgradeDialogFlow.collect {
                // Only true emissions act; false values are ignored here and in the Play update
                // collector below.
                if(it) {
                    showUpgradeDialog()
                }
            }
        }

        // Observes events for google play auto update dialog UI
        lifecycleScope.launch {
            splashViewModel.googlePlayUpdateFlow.collect {
                if(it) {
                    launchInAppUpdate()
                }
            }
        }

        // Observes events to launch the login screen
        lifecycleScope.launch {
            splashViewModel.startUserActivityFlow.collect {
                // While the runtime variable IS_DOWN_TIME_ENABLED is true (it defaults to false
                // when unset), the login launch is skipped and the splash stays on screen with
                // only a log entry written.
                LoginUtils.runOnMainDispatcher {
                    if (!RunTimeVarsUtility.getBooleanRunTimeVar(
                            "IS_DOWN_TIME_ENABLED",
                            false
                        )
                    ) {
                        launchLoginActivity(it)
                        Logger.e(TAG, "sendDowntimeEvent :: Downtime page started...")
                    } else {
                        Logger.e(TAG, "Downtime is Enabled....")
                    }
                }
            }
        }

        // Observes events to launch the lobby
        lifecycleScope.launch {
            splashViewModel.startLoginStepsFlow.collect {
                // Same downtime check as the login path; when it passes, launchLobby receives the
                // emitted bundle.
                LoginUtils.runOnMainDispatcher {
                    if (!RunTimeVarsUtility.getBooleanRunTimeVar(
                            "IS_DOWN_TIME_ENABLED",
                            false
                        )
                    ) {
                        launchLobby(it)
                        Logger.e(TAG, "sendDowntimeEvent :: Downtime page started...")
                    } else {
                        Logger.e(TAG, "Downtime is Enabled....")
                    }
                }
            }
        }

        // Observes events for connection error
        lifecycleScope.launch {
            splashViewModel.connectionStatusFlow.collect {
                LoginUtils.runOnMainDispatcher {
                    // Only a false status reacts, by showing the indefinite retry snackbar; true
                    // emissions do nothing.
                    if (!it) showNetworkError()
                }
            }
        }


        // Observes events for slow internet connection
        lifecycleScope.launch {
            splashViewModel.zkRetryCallFlow.collect {
                LoginUtils.runOnMainDispatcher {
                    // Each emitted message is shown as a short toast.
                    showSlowInternetConnectionToast(it)
                }
            }
        }

        // Registered, like the collectors above, before onViewCreate hands the intent to the view
        // model.
        openDownloadActivity()
        remindUpgradeLater()

        // Starts the view model's splash work for the launch intent; its outcomes arrive through
        // the collectors registered above.
        splashViewModel.onViewCreate(intent)

        // Asset delivery
        if (ADMUtility.isAssetDeliveryBuild()) {
            // Asset-delivery builds request two packs: a fixed one plus a native-library zip whose
            // name NativeUtil picks at runtime.
            var filename = NativeUtil.getDynamicSoZipAssetName()
            Logger.e(TAG, "onCreate :: So File Name to be downloaded is :: $filename")
            val packNames = listOf(
                "dynamicRNAssetPack",
                filename
            )
            AssetDeliveryManager.installPack(packNames)
        }
    }

    /**
     * Only a non-null bundle with restartApp set to true relaunches the placeholder;
     * onSaveInstanceState writes true every time, so any instance recreated from saved state takes
     * this path, while a fresh launch (null bundle) does nothing.
     */
    private fun checkForAppRestart(bundle: Bundle?) {
        bundle?.let {
            val restart = it.getBoolean("restartApp", false)
            Logger.d(TAG, "checkForAppRestart :: Restart App :: $restart")
            if (restart) {
                // On restart, relaunch the placeholder activity
                Logger.e(
                    TAG,
                    "checkForAppRestart :: Restarting placeholder with reinitialized onboarding bridge"
                )
                NativeUtil.launchPlaceholderActivity(this)
            }
        }
    }

    /**
     * Posts to the UI thread, so callers on other threads can use it.
     */
    fun showSlowInternetConnectionToast(error: String) {
        Logger.d(TAG, "showSlowInternetConnectionError")
        runOnUiThread { Toast.makeText(this, error, Toast.LENGTH_SHORT).show() }
    }

    /**
     * A true emission re-applies immersive mode and opens the upgrade download screen while the
     * splash stays alive; a false emission just finishes the splash.
     */
    private fun openDownloadActivity() {
        lifecycleScope.launch {
            splashViewModel.showDownloadActivityFlow.collect {
                if (it) {
                    resumeUIPostUpgradeDialog()
                    startUpgradeDownloadActivity()
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Any emission, whatever its value, re-shows the celeb, arrow and logo images, re-applies
     * fullscreen and asks the view model to decide navigation again. The progress bar and
     * percentage hidden by hideViewsDuringUpgrade stay hidden.
     */
    private fun remindUpgradeLater() {
        lifecycleScope.launch {
            splashViewModel.remindUpgradeLaterFlow.collect {
               celebIV?.visibility = VISIBLE
                arrowIV?.visibility = VISIBLE
                bestRummyIV?.visibility = VISIBLE

                resumeUIPostUpgradeDialog()
                splashViewModel.decideUserNavigation()
            }
        }
    }

    /**
     * Sticky immersive mode lets a swipe reveal the bars, which then hide again; the LAYOUT_*
     * flags size the layout as if the bars were hidden so content does not shift when they appear.
     */
    private fun showFullScreen() {
        // Hide the system bars in sticky immersive mode
        parentLayout?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the persistent parameters are rewritten each time the splash
        // comes back to the foreground.
        setInstallTimeAndStoreToNAE()
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger.d(
            TAG,
            "onSaveInstanceState :: Putting Restart values to SavedStateInstance..."
        )
        outState.putBoolean("restartApp", true)
    }

    /**
     * Collects install time, installer source and CPU/OS architecture, logs them to Crashlytics
     * and stores them as persistent parameters on the provider created for "nae".
     */
    private fun setInstallTimeAndStoreToNAE() {
        val firstInstallTime = packageManager.getPackageInfo(packageName, 0).firstInstallTime
        val installerInfo = NativeUtil.getInstallerInfo(this)
        val deviceArchitecture = NativeUtil.deviceArchitecture

        // A non-empty ABI list means the OS supports that word size; a 64-bit device that still
        // runs 32-bit apps reports true for both.
        val osArchitecture32Bit = Build.SUPPORTED_32_BIT_ABIS.isNotEmpty()
        val osArchitecture64Bit = Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()

        Logger.e(
            "PlacholderActivity", "setInstallTimeAndStoreToNAE :: " +
                "Device Arch :: $deviceArchitecture :: Device 32bit OS Arch :: $osArchitecture32Bit :: Device 64bit OS Arch :: $osArchitecture64Bit"
        )
        val installerDetails =
            "Install Time :: $firstInstallTime"
        // Only labels the log line with the lookup used for the API level: API 30 (R) and up says
        // GetInstallSourceInfo, older says getInstallerPackageName; the actual lookup is
        // NativeUtil.getInstallerInfo.
        val installerVia = "Install via " + (
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) "GetInstallSourceInfo" else "getInstallerPackageName"
            ) + " :: $installerInfo"
        CrashlyticsUtility.logError("Installer details: $installerDetails")
        CrashlyticsUtility.logError("Installer Details: $installerVia")

        // Propagating the data to NAE
        val naeController =
            AttributionProviderFactory.createInstance(
                KrakenApplication.getApplicationContext(),
                "nae"
            )

        // The RC primary flavor asks NativeUtil directly, the RC Play Store flavor counts anything
        // other than is64BitDevice() == 1 as a 32-bit build, and every other flavor reports true.
        val is32BitBuild = if (FlavorManager.isRCPrimaryFlavor()) {
            NativeUtil.is32BitBuild()
        } else if (FlavorManager.isRCPlaystoreFlavor()) {
            NativeUtil.is64BitDevice() != 1
        } else {
            true
        }
        // All values are stored as strings; firstInstallTime is milliseconds since the epoch and
        // is written as its decimal text.
        naeController.setPersistantParam(
            "app_install_time",
            firstInstallTime.toString()
        )
        naeController.setPersistantParam(
            "device_arch_info",
            deviceArchitecture
        )
        naeController.setPersistantParam(
            "device_os_32_bit_supported",
            osArchitecture32Bit.toString()
        )
        naeController.setPersistantParam(
            "device_os_64_bit_supported",
            osArchitecture64Bit.toString()
        )
        naeController.setPersistantParam("is32BitBuild", is32BitBuild.toString())

        // It will update/set Appsflyer id if available. If not available, it will not overwrite NAE id.
        AppsFlyerLib.getInstance()
            .getAppsFlyerUID(KrakenApplication.getApplicationContext())?.let {
                naeController.setPersistantParam("appsflyerId", it)
            }

        if (installerInfo != null) {
            // So it will send only if we get info otherwise it will not set null value and will keep the old behavior.
            naeController.setPersistantParam("install_store_name", installerInfo)
        }
    }

    /**
     * Caches the binding's views, resets progress to 0, hides the online-players block, shows the
     * disclaimer when required, applies fullscreen and resets the Unity download start time to 0.
     */
    private fun setupViews() {
        Logger.d(TAG, "setupViews")
        parentLayout = mBinding.parentLayout
        val celebLayout = mBinding.celebLayoutCl
        celebIV = celebLayout.celebIV
        bestRummyIV = celebLayout.bestRummyIV

        progressBar = mBinding.progressBar
        progressBar?.progress = 0

        progressPercentage = mBinding.progressPercentage
        // Keeps the current typeface and only adds bold.
        progressPercentage?.setTypeface(progressPercentage?.typeface, Typeface.BOLD)

        val paj3OnlinePlayersLayout = mBinding.onlinePlayersCL
        paj3OnlinePlayersCL = paj3OnlinePlayersLayout.paj3OnlinePlayersCL
        paj3OnlinePlayersCL?.visibility = GONE

        showDisclaimerTextViewIfRequired()

        showFullScreen()
        AssetDeliveryManager.updateUnityDownloadStartTime(0L)
    }

    /**
     * The job is stored in mJob so the splash setup methods and onDestroy can cancel it. Decoding
     * runs only when the preference path is non-empty and the local cache returns a file; a null
     * decode result leaves NativeUtil's bitmap unchanged.
     */
    private fun startDecodingFileFromMemory() {
        mJob = lifecycleScope.launch(Dispatchers.IO) {
            val configurableSplashAssetPath =
                PreferenceManager.getInstance().dynamicSplashImageUrl
            val bitmapFile = NativeUtil.getImageFromLocalCache(configurableSplashAssetPath)
            if (configurableSplashAssetPath.isNotEmpty() && bitmapFile != null) {
                // Awaited right away, so decoding is sequential within the job; decode exceptions
                // are caught inside and become null, so await does not rethrow them, and
                // cancelling mJob also cancels this child.
                val bitmapDeferred = async(Dispatchers.IO) {
                    // Decode the file using BitmapFactory
                    Logger.e(TAG, "setupTurboRummyView :: Started Decoding...")
                    try {
                        BitmapFactory.decodeFile(bitmapFile.absolutePath)
                    } catch (ex: Exception) {
                        CrashlyticsUtility.logException(ex)
                        Logger.e(TAG, "onCreate :: Exception while decoding file.. ${ex.message}")
                        null
                    }
                }

                val bitmap = bitmapDeferred.await()
                // Storing the bitmap in NativeUtil lets setupTurboRummyView skip its own decode
                // when this job finishes first.
                if (bitmap != null) {
                    // Setting the Bitmap in the NativeUtils to be used later on in the splashscreen
                    NativeUtil.setSplashImageBitmap(bitmap)
                    Logger.e(
                        TAG,
                        "setupTurboRummyView :: Got response for Bitmap Decoding from async block..."
                    )
                }
            } else {
                Logger.i(
                    TAG,
                    "Image Asset is not there or File doesn't exist in memory"
                )
            }
        }
    }

    private fun showDisclaimerTextViewIfRequired() {
        // Only for restricted states: applies the Roboto font when NativeUtil provides it, paints
        // a gradient with a faint drop shadow, shows the regulatory layout and sends the analytics
        // event.
        if (NativeUtil.isRestrictedStateViaSP()) {
            // Set the default color shader
            val disclaimerTextView = mBinding.disclaimerTextView
            NativeUtil.getRobotoRegularFont(this)?.let {
                disclaimerTextView.typeface = it
            }
            val paint = disclaimerTextView.paint
            // The gradient runs vertically from y = 0 to y = textSize, and CLAMP keeps the end
            // colour for anything drawn below that height.
            val shader = LinearGradient(
                0f,
                0f,
                0f,
                disclaimerTextView.textSize,
                intArrayOf(
                    Color.parseColor("#FFF2C2"),
                    Color.parseColor("#FFC062")
                ),
                null,
                Shader.TileMode.CLAMP
            )
            paint.shader = shader
            // Shadow with radius 4 and offset 4 px down, black at alpha 25 of 255, about 10
            // percent opacity.
            paint.setShadowLayer(4f, 0f, 4f, Color.argb(25, 0, 0, 0))
            disclaimerTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, disclaimerTextView.paint)
            findViewById<ConstraintLayout>(R.id.state_regulatory_layout)?.visibility =
                VISIBLE

            // Send analytics event
            fireDisclaimerTextViewShownEvent()
        }
    }

    private fun fireDisclaimerTextViewShownEvent() {
        // A missing user name or state is sent as an empty string rather than null.
        val userName = PreferenceManager.getInstance().userName ?: ""
        val restrictedState = PreferenceManager.getInstance().currentState ?: ""
        splashViewModel.sendDisclaimerShownAnalytics(userName, restrictedState)
    }

    /**
     * Hides the splash visuals behind the upgrade dialog; remindUpgradeLater later restores only
     * the image views, not the progress bar or percentage.
     */
    private fun hideViewsDuringUpgrade() {
        arrowIV?.visibility = GONE
        celebIV?.visibility = GONE
        bestRummyIV?.visibility = GONE
        progressBar?.visibility = GONE
        progressPercentage?.visibility = GONE
    }

    /**
     * true shows celeb and arrow; false uses INVISIBLE instead of GONE, so the layout keeps their
     * space.
     */
    fun setCelebView(show: Boolean) {
        if (show) {
            celebIV?.visibility = VISIBLE
            arrowIV?.visibility = VISIBLE
        } else {
            celebIV?.visibility = View.INVISIBLE
            arrowIV?.visibility = View.INVISIBLE
        }
    }

    /**
     * Ends splash timing, starts the Unity activity through the view model with the given bundle
     * or an empty one, cancels the view model's module response job, then finishes with a slide
     * transition.
     */
    fun launchLobby(data: Bundle?) {
        NativeUtil.trackSplashLoadPerformance("splash_load_ended")
        Logger.d(TAG, "launchLobby")
        splashViewModel.launchUnityActivity(data ?: Bundle())
        splashViewModel.splashDSCancelModuleResponseFlowJob()
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        finish()
    }

    fun launchLoginActivity(abData: ConfigABValue?) {
        NativeUtil.trackSplashLoadPerformance("splash_load_ended")
        val intent = Intent(this, LoginActivity::class.java)

        val bundle = Bundle()
        // The AB config goes in as the abConfigData parcelable, and the splash's launch URI is
        // forwarded so the login screen sees the same deep link.
        bundle.putParcelable("abConfigData", abData)
        intent.putExtras(bundle)

        intent.data = getIntent().data
        // The isFinishing check prevents a second launch once the splash is already closing; on
        // API 23+ finishAffinity clears the whole task beneath the login screen, while older
        // versions finish only the splash.
        if (!isFinishing) {
            NativeUtil.trackLoginLoadPerformance("login_load_started")
            startActivity(intent)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                finishAffinity()
            } else {
                finish()
            }
        }
    }

    /**
     * The view model starts listening before InAppUpdate is built; parentLayout must already be
     * set by setupViews because of the non-null assertion.
     */
    fun launchInAppUpdate() {
        splashViewModel.startListeningToInAppUpdateEvents()
        mInAppUpdate = InAppUpdate(
            this,
            parentLayout!!,
            false,
            "reg_login_screen"
        )
    }

    // opens upgrade dialog
    fun showUpgradeDialog() {
        Logger.d(TAG, "showUpgradeDialog")
        // Any dialog already tagged UPGRADE_DIALOG is removed in the same transaction so only one
        // stays attached; the new one cannot be dismissed by the user, and its actions report to
        // the view model.
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.findFragmentByTag("UPGRADE_DIALOG")?.let {
            transaction.remove(it)
        }
        transaction.addToBackStack(null)
        val alert = UpgradeDialogFragment()
        alert.isCancelable = false
        alert.setDialogActionCallback(splashViewModel)
        alert.show(transaction, "UPGRADE_DIALOG")
        hideViewsDuringUpgrade()
    }

    fun startUpgradeDownloadActivity() {
        NativeUtil.trackSplashLoadPerformance("splash_load_ended")
        // Opens the download screen without finishing the splash.
        startActivity(Intent(this, UpgradeDownloadActivity::class.java))
    }

    fun resumeUIPostUpgradeDialog() {
        showFullScreen()
    }

    fun showNetworkError() {
        Logger.d(TAG, "showNetworkError")
        // The indefinite snackbar on the root layout stays until its retry action is tapped.
        runOnUiThread {
            val snackbar = Snackbar.make(
                findViewById(R.id.parentLayout),
                R.string.connection_error,
                Snackbar.LENGTH_INDEFINITE
            )
            snackbar.setAction(
                R.string.connection_action,
                ConnectionRetryListener()
            )
            snackbar.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the in-app update helper and cancels the decode job if it is still running.
        mInAppUpdate?.onDestroy()
        mJob?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to InAppUpdate first. For the install-permission request, the
        // installer proceeds when the result is OK or, on API 26+, when the package manager now
        // allows installs, so a grant is honoured even if the returned code is not RESULT_OK.
        mInAppUpdate?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ApkInstaller.INSTALL_APP_PERSMISSION_CODE) {
            if (resultCode == RESULT_OK || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && packageManager.canRequestPackageInstalls())) {
                ApkInstaller.launchInstallerIntent(this)
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onStart() {
        super.onStart()
        Logger.e(TAG, "onStart :: Starting the Splash Activity")

        // Loading assets
        var dynamicSplashImageUrl: String = PreferenceManager.getInstance().dynamicSplashImageUrl ?: ""
        if (PreferenceManager.getInstance()
                .isConfigurableSplashEnabled && NativeUtil.checkIfAssetExists(
                dynamicSplashImageUrl
            )
        ) {
            setupTurboRummyView(dynamicSplashImageUrl)
        } else {
            // Default splash is displayed otherwise
            setupDefaultView()
        }
    }

    /**
     * Prefers the bitmap already held by NativeUtil, otherwise decodes from the local cache,
     * turning decode exceptions into null.
     */
    private fun setupTurboRummyView(url: String) {
        Logger.e(TAG, "setupTurboRummyView :: Method called :: Url is $url")
        // Setting up the turbo rummy view
        val splashBitmap =
            if (NativeUtil.getSplashBitmapImage() != null) {
                NativeUtil.getSplashBitmapImage()
            } else {
                // If the image is not in NativeUtil yet, decode it from the local cache
                val imageFile = NativeUtil.getImageFromLocalCache(url)
                // Decode the file using BitmapFactory
                try {
                    BitmapFactory.decodeFile(imageFile?.absolutePath)
                } catch (ex: Exception) {
                    CrashlyticsUtility.logException(ex)
                    Logger.e(
                        TAG,
                        "setupTurboRummyView :: Exception while decoding file.. ${ex.message}"
                    )
                    null
                }
            }

        // Cancelling the job eventually
        mJob?.cancel()

        // On success hides the default background, logo and celeb block and shows the image; on
        // failure falls back to the default layout.
        if (splashBitmap != null) {
            NativeUtil.setSplashImageBitmap(splashBitmap)
            mBinding.turboContainerIv.visibility = VISIBLE
            mBinding.parentLayout.background = null
            mBinding.logoIV.visibility = View.GONE
            mBinding.celebLayoutCl.rootCelebCl.visibility = View.GONE
            mBinding.turboContainerIv.setImageBitmap(splashBitmap)
        } else {
            // Default flow will lead to Default banner
            setupDefaultView()
        }
    }

    /**
     * Restores the background drawable, logo and celeb block, cancels the decode job and clears
     * NativeUtil's splash bitmap, so it holds no image after the default splash is chosen.
     */
    private fun setupDefaultView() {
        Logger.e(TAG, "setupDefaultView :: Method called...")
        mBinding.turboContainerIv.visibility = View.GONE
        mBinding.parentLayout.background =
            AppCompatResources.getDrawable(this, R.drawable.primary_bg)
        mBinding.logoIV.visibility = VISIBLE
        mBinding.celebLayoutCl.rootCelebCl.visibility = VISIBLE
        mJob?.cancel()
        NativeUtil.setSplashImageBitmap(null)
    }

    /**
     * Background decode job from startDecodingFileFromMemory, assigned at the start of onCreate.
     */
    private var mJob: Job? = null

    /**
     * When connected, the retry re-syncs the ZK config with the launch URI string, then the
     * upgrade data and AB configs; when still offline it shows the snackbar again.
     */
    inner class ConnectionRetryListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (splashViewModel.isConnected()) {
                splashViewModel.syncZKConfigData(intent.dataString)
                splashViewModel.syncUpgradeData()
                splashViewModel.getABConfigs()
            } else {
                showNetworkError()
            }
        }
    }

    companion object {
        const val TAG = "SplashActivity"
    }
}
