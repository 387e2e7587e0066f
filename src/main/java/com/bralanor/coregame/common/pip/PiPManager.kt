/*
 * Decides whether picture-in-picture may be used and puts an activity into it. Eligibility
 * combines the OS version, the device feature, the app-op permission and an optional condition
 * supplied by the caller. The activity must forward its onPictureInPictureModeChanged calls here,
 * since that is the only place the stored mode flag is set and the callback fired. isInPiPMode
 * checks eligibility again each time, so it reports false while the custom condition fails, even
 * if the window is in PiP.
 */
package com.bralanor.coregame.common.pip

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.app.PictureInPictureParams
import android.util.Rational
import android.view.View

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger

class PiPManager(val analyticsTracker: PiPBIEventTracker, val callback: PiPCallback?): PiPManagable {
    companion object {
        /**
         * Computed once when the companion is initialized; the device check below also needs the
         * application context to be available at that point.
         */
        private val isPiPSupportedOSVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

        private val isPiPSupportedUserDevice = KrakenApplication.getApplicationContext().packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

        /**
         * O to P use checkOpNoThrow, Q and later use unsafeCheckOpNoThrow, N treats the op as
         * allowed, and anything older returns false at once.
         */
        private fun isPiPPermissionAvailable(): Boolean {
            val applicationContext = KrakenApplication.getApplicationContext()
            val appOps = applicationContext.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
            val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    appOps?.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), applicationContext.packageName)
                } else {
                    appOps?.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), applicationContext.packageName)
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // No app-op check is done below O
                AppOpsManager.MODE_ALLOWED
            } else {
                return false
            }
            // A missing AppOpsManager leaves mode null, which is not MODE_ALLOWED, so the result
            // is false.
            return mode == AppOpsManager.MODE_ALLOWED
        }

        /**
         * The version and device results are cached, but the permission is queried again on every
         * call.
         */
        fun isPiPSupported(): Boolean {
            return (isPiPSupportedOSVersion &&
                    isPiPSupportedUserDevice &&
                    isPiPPermissionAvailable())

        }
    }

    private val TAG = "PiP"

    /**
     * Holds the last value reported through onPictureInPictureModeChanged, and stays false until
     * the activity forwards a change.
     */
    private var _isInPictureInPictureMode = false

    private var customPiPSupportCondition: (() -> Boolean)? = null


    private fun isPIPEligible() = Companion.isPiPSupported() && isPiPSupportedCustomConditions()

    /**
     * With no custom condition set, this counts as met.
     */
    private fun isPiPSupportedCustomConditions() = customPiPSupportCondition?.invoke() ?: true

    override fun enter(activity: Activity) {
        // Eligibility is evaluated twice here, once for the log and once for the check, so any
        // custom condition runs twice.
        Logger.d(TAG, "IsPIPEligible = ${isPIPEligible()}")
        if (isPIPEligible()) {
            // Calculate the aspect ratio of the PiP screen.
            val aspectRatio = Rational(NativeUtil.getDisplayWidth(activity), NativeUtil.getDisplayHeight(activity))

            // The aspect ratio is the display width over its height; for example, a 1080x2340
            // display gives Rational(1080, 2340).
            val params = PictureInPictureParams.Builder()
                .setAspectRatio(aspectRatio)
                .build()

            // Hide the content view on devices without a home button
            if(!NativeUtil.hasHomeButton()) {
                // If no content view is found, the visibility change is skipped.
                activity.findViewById<View>(android.R.id.content)?.visibility = View.INVISIBLE
            }
            // The mode flag is not set here; it changes only when onPictureInPictureModeChanged is
            // called.
            activity.enterPictureInPictureMode(params)
        }
    }

    override fun fireAnalytics(event: PiPBIEventTracker.BIEvent) {
        analyticsTracker.trackClickstream(event)
    }

    override fun isInPiPMode(): Boolean {
        // True only when eligibility still holds and the last reported mode was PiP.
        val value = isPIPEligible() && _isInPictureInPictureMode
        Logger.d(TAG, "IsInPiPMode called. Value = $value")
        return value
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration?) {
        Logger.d(TAG, "fun onPictureInPictureModeChanged called. IsInPictureInPictureMode = $isInPictureInPictureMode")
        // The flag is stored before the callback runs, so a callback that calls isInPiPMode sees
        // the new state.
        _isInPictureInPictureMode = isInPictureInPictureMode
        if(isInPictureInPictureMode) callback?.onEnter() else callback?.onExit()
    }

    override fun setCustomPiPSupportCondition(condition: () -> Boolean) {
        // Replaces any earlier condition; it is invoked on every eligibility check, including each
        // isInPiPMode call.
        customPiPSupportCondition = condition
    }
}
