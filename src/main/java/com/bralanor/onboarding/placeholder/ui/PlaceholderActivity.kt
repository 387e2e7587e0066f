/*
 * Gates entry to the app. On creation it goes fullscreen and checks that a required drawable
 * resolves for the device's screen density; if it does not, it shows an app-not-supported dialog
 * instead. Navigation to SplashActivity starts from one of two triggers: gaining window focus, or
 * a coroutine that runs 500 ms after onResume. Both triggers lead to launchSplash, which checks
 * the two flags, so splash starts at most once per instance and not after the dialog was raised.
 * Snackbar retry listeners ask the view model to refetch configs or resync players.
 */
package com.bralanor.onboarding.placeholder.ui

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.R
import com.bralanor.onboarding.splash.ui.SplashActivity
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Placeholder Activity class. Checks that the app's resources fit the device and then
 * hands over to the splash screen.
 */
class PlaceholderActivity : AppCompatActivity() {

    /**
     * Set to true only inside launchSplash on the UI thread and never reset, so the focus path and
     * the onResume path cannot both start splash.
     */
    private var splashTransitionIsInProgress = AtomicBoolean(false)
    private var parentLayout: ConstraintLayout? = null
    /**
     * Set by showAppNotSupportedDialog so that pending navigation triggers do nothing while the
     * dialog is shown.
     */
    private var isResourceNotFound = false


    /**
     * Built on first use, in launchSplash or a retry click.
     */
    private val placeholderViewModel: PlaceholderViewModel by lazy {
        ViewModelProvider(this, PlaceholderViewModelFactory())
            .get(PlaceholderViewModel::class.java)
    }

    companion object {
        const val TAG = "PlacholderActivity"
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        try {
            val density: Int = resources.displayMetrics.densityDpi
            // A null drawable or a NotFoundException both count as unsupported. Returning early
            // skips setContentView, so the layout is never inflated in that case.
            if (resources.getDrawableForDensity(R.drawable.rummy_image, density, null) == null) {
                Logger.e(TAG, "onCreate :: App density not supported...")
                showAppNotSupportedDialog()
                return
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
            Log.e(TAG, "onCreate :: App density not supported...")
            showAppNotSupportedDialog()
            return
        }
        setContentView(R.layout.activity_placeholder)
        showFullScreen()
    }

    override fun onBackPressed() {
        // Finishes every activity in the task and then ends the process.
        finishAffinity()
        System.exit(0)
    }

    override fun onResume() {
        super.onResume()
        // Fallback for when no focus gain arrives. The coroutine is on the main thread, so the
        // flag check here and the one in launchSplash run in sequence. If the focus path already
        // navigated, both are skipped. Otherwise a non-fatal is recorded to mark that the focus
        // path did not fire.
        lifecycleScope.launch {
            Logger.d(TAG, "onResume coroutine")
            delay(500)
            Logger.d(TAG, "onResume coroutine delay ends")
            if (!isResourceNotFound && !splashTransitionIsInProgress.get()) {
                decideNavigation(intent = intent)
                FirebaseCrashlytics.getInstance()
                    .recordException(Throwable("PLACEHOLDER ONWINDOWFOCUS NOT CALLED"))
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Logger.d(TAG, "onWindowFocusChanged:: $hasFocus")
        // Focus loss (hasFocus false) is ignored. Focus gained after navigation has started is
        // also a no-op.
        if (hasFocus && !splashTransitionIsInProgress.get()) {
            FirebaseCrashlytics.getInstance().log("onWindowFocusChanged:: Placeholder")
            decideNavigation(intent = intent)
        }
    }

    private fun decideNavigation(intent: Intent) {
        Logger.d(TAG, "decideNavigation")
        launchSplash(intent = intent)
    }

    /**
     * Gathers first install time, installer name, native architecture and 32/64-bit ABI support.
     * It logs them to Crashlytics and stores them as persistent params on the "nae" attribution
     * controller. getPackageInfo can throw NameNotFoundException to the caller.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun setInstallTimeAndStoreToNAE() {
        val installTime: Long = packageManager.getPackageInfo(packageName, 0).firstInstallTime
        val storeName: String? = NativeUtil.getInstallerInfo(this@PlaceholderActivity)
        val devideArch = NativeUtil.deviceArchitecture
        val is32BitArchSupported = Build.SUPPORTED_32_BIT_ABIS.isNotEmpty()
        val is64BitArchSupported = Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()

        Logger.e(
            TAG,
            "setInstallTimeAndStoreToNAE :: Device Arch :: $devideArch :: Device 32bit " +
                    "OS Arch :: $is32BitArchSupported :: Device 64bit OS Arch :: $is64BitArchSupported")

        CrashlyticsUtility.logError("Installer details: Install Time :: $installTime")
        CrashlyticsUtility.logError(
            "Installer Details: Install via ${if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) "GetInstallSourceInfo" else "getInstallerPackageName"} :: $storeName"
        )

        val controller: AttributionController = AttributionProviderFactory.createInstance(
            KrakenApplication.getApplicationContext(),
            "nae"
        )
        controller.setPersistantParam("app_install_time",
            "$installTime")
        controller.setPersistantParam("device_arch_info",
            devideArch)
        controller.setPersistantParam("device_os_32_bit_supported",
            "$is32BitArchSupported")
        controller.setPersistantParam("device_os_64_bit_supported",
            "$is64BitArchSupported")
        // The store name is stored only when the installer lookup returned non-null.
        if (null != storeName) {
            controller.setPersistantParam("install_store_name",
                storeName)
        }
    }

    /**
     * Only the exact string "SUCCESS" launches splash; any other status shows the AB-fetch error
     * snackbar.
     */
    private fun decideNavigation(status: String) {
        if (status == "SUCCESS") {
            launchSplash(intent = intent)
        } else {
            showABFetchError()
        }
    }

    private fun launchSplash(intent: Intent) {
        Logger.d(TAG, "launchSplash 1")
        // If already on the main thread this runs immediately, otherwise it is posted. Either way,
        // the check-then-set of the flag below happens on one thread.
        runOnUiThread {
            if (!isResourceNotFound && !splashTransitionIsInProgress.get()) {
                Logger.d(TAG, "launchSplash 2")
                splashTransitionIsInProgress.set(true)
                val splashScreenIntent: Intent =
                    Intent(this@PlaceholderActivity, SplashActivity::class.java)
                // Copies incoming extras so data from the launching intent reaches SplashActivity.
                intent.extras?.also { splashScreenIntent.putExtras(it) }
                val defaultOrientationEnum: Constants.RedesignLobby.RedesignLobbyOrientations =
                    Constants.RedesignLobby.RedesignLobbyOrientations.DEFAULT
                // The stored orientation, or DEFAULT if none is stored, is loaded into the runtime
                // variable first. The stored value is then overwritten with DEFAULT, so the old
                // value survives only for this launch.
                NativeUtil.setRedesignLobbyOrientationRuntimeVar(
                    PreferenceManager.getInstance()
                        .getRedesignLobbyOrientationSP(defaultOrientationEnum.orientationString)
                )
                PreferenceManager.getInstance()
                    .setRedesignLobbyOrientationSP(defaultOrientationEnum.orientationString)
                startActivity(splashScreenIntent)
                placeholderViewModel.placeholderDSCancelModuleResponseFlowJob()

                // On M and above the whole task is cleared; below M only this activity is
                // finished.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) finishAffinity()
                else finish()
            }
        }
    }

    private fun showNetworkError() {
        Logger.d(TAG, "showNetworkError")
        runOnUiThread {
            // An indefinite snackbar stays until its action is tapped or it is dismissed. It
            // anchors to parentLayout, which exists only after setContentView.
            val snackBar = Snackbar.make(findViewById(R.id.parentLayout), R.string.connection_error,
                Snackbar.LENGTH_INDEFINITE)
            // Passing true makes a retry also refetch AB configs.
            snackBar.setAction(R.string.connection_action, ConnectionRetryListener(true))
            snackBar.show()
        }
    }

    private fun showABFetchError() {
        Logger.d(TAG, "showError")
        runOnUiThread {
            Toast.makeText(applicationContext, R.string.retry_message, Toast.LENGTH_SHORT).show()
            val snackBar = Snackbar.make(findViewById(R.id.parentLayout), R.string.api_error,
                Snackbar.LENGTH_INDEFINITE)
            snackBar.setAction(R.string.connection_action, ConnectionRetryListener(true))
            snackBar.show()
        }
    }

    /**
     * When connected, a click refetches AB configs if the flag is set and always resyncs online
     * players. When offline it shows the network snackbar again, whose own retry uses this
     * listener.
     */
    inner class ConnectionRetryListener(private val isAbConfigError: Boolean) : View.OnClickListener {
        override fun onClick(v: View) {
            if (placeholderViewModel.isConnected()) {
                if (isAbConfigError) {
                    placeholderViewModel.getABConfigs()
                }
                placeholderViewModel.syncOnlinePlayers()
            } else showNetworkError()
        }
    }

    private fun isResourceAvailable(): Boolean {
        val id: Int = resources.getIdentifier("rummy_image", "drawable",
                packageName)
        // getIdentifier returns 0 when no drawable of that name exists in the package.
        if (id == 0) {
            showAppNotSupportedDialog()
            CrashlyticsUtility.logError("PlaceHolderActivity :: rummy_image not found in the resources...")
            return false
        }
        return true
    }

    private fun showAppNotSupportedDialog() {
        // Set before the dialog is built so that navigation triggers firing while it is open are
        // blocked.
        isResourceNotFound = true
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.app_not_supported_title).setMessage(R.string.app_not_supported_message)
        // OK sends the user to the store listing and finishes; Cancel only finishes. Neither path
        // clears isResourceNotFound.
        builder.setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { dialog, which ->
                NativeUtil.redirectUserToPlayStore(
                    "com.bralanor.rummycircle.rummy"
                )
                finish()
            }).create()
        builder.setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { dialog, which -> finish() })
        // Showing a dialog on a finishing activity can fail with a window error, so it is skipped
        // then.
        if (!isFinishing) {
            builder.show()
        }
    }

    private fun showFullScreen() {
        parentLayout = findViewById(R.id.parentLayout)
        // Sticky immersive mode hides the status and navigation bars. A swipe reveals them briefly
        // before they hide again, and the layout stays stable while they do.
        parentLayout?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}
