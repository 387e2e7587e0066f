/*
 * Shows and hides one launch-screen dialog that is shared across activities and held in
 * mSplashDialog. show builds the dialog on the UI thread and fills its background or fallback
 * image view according to the app flavor; in full screen it also lets the dialog draw into the
 * display cutout. hide dismisses the dialog and clears the reference, so the next show builds a
 * fresh one. Splash images come from a stored file path when that file exists, and otherwise from
 * bundled drawables.
 */
package com.bralanor.coregame.common.splashscreen

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bralanor.coregame.R
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import java.io.File
import pl.droidsonroids.gif.GifDrawable

object SplashScreen {

    const val TAG = "SplashScreen"

    /**
     * Only one dialog exists at a time; while it is non-null and showing, further show calls
     * return early.
     */
    private var mSplashDialog: Dialog? = null

    fun show(activity: Activity?, fullScreen: Boolean = false) {
        show(activity, if (fullScreen) R.style.SplashScreen_Fullscreen else R.style.SplashScreen_SplashTheme, fullScreen)
    }

    fun show(activity: Activity?, themeResId: Int, fullScreen: Boolean) {
        if (activity == null) return
        // The same check runs again inside the posted runnable, because the dialog may be created
        // or shown between posting and running.
        if (mSplashDialog != null && mSplashDialog!!.isShowing) return

        activity.runOnUiThread(Runnable {
            // A finishing activity cannot host a new dialog window, so nothing is built for it.
            if (activity.isFinishing) return@Runnable
            if (mSplashDialog != null && mSplashDialog!!.isShowing) return@Runnable
            mSplashDialog = Dialog(activity, themeResId).apply {
                setContentView(R.layout.launch_screen)
            }
            if (FlavorManager.isAnyLudoFlavor()) {
                setImageIfLudo(activity)
            } else {
                setImageIfPoker(activity)
            }


            // The dialog is not cancelable, so the back key does not dismiss it; only hide removes
            // it.
            mSplashDialog?.setCancelable(false)
            if (fullScreen) {
                setActivityAndroidP(mSplashDialog)
            }

            if (mSplashDialog != null && !mSplashDialog!!.isShowing) {
                mSplashDialog?.show()
            }
        })
    }

    fun hide(activity: Activity?) {
        if (activity == null) return
        activity.runOnUiThread {
            try {
                // Dismiss is skipped for a destroyed activity, but the reference is still cleared
                // so that dialog is never reused.
                if (mSplashDialog != null && mSplashDialog!!.isShowing && !activity.isDestroyed) {
                    mSplashDialog?.dismiss()
                }
                mSplashDialog = null
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                e.printStackTrace()

            }
        }
    }

    private fun setActivityAndroidP(mSplashDialog: Dialog?) {
        // Below API 28 there is no cutout mode, so the dialog keeps its default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mSplashDialog?.getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            val lp: WindowManager.LayoutParams? = mSplashDialog?.getWindow()?.getAttributes()
            // Short-edges mode, together with no layout limits, lets the splash extend under a
            // notch instead of leaving a bar.
            lp?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            mSplashDialog?.window?.attributes = lp
        }
    }

    private fun setImageIfLudo(activity: Activity) {
        var ludoSplashPath = PreferenceManager.getInstance().ludoSplashPath
        // The stored path is turned into text and used as a file name; if no file exists there,
        // the bundled fallback drawable is shown instead.
        val gif = File(ludoSplashPath.toString())
        val imageView: ImageView? = mSplashDialog?.findViewById<ImageView>(R.id.background)
        val fallbackImageView: ImageView? = mSplashDialog?.findViewById<ImageView>(R.id.fallback)
        if (gif.exists()) {
            imageView?.visibility = View.VISIBLE
            fallbackImageView?.visibility = View.GONE
            if (imageView != null) {
                val fileExtension: String = gif.extension
                // Any extension containing gif is loaded as an animated GifDrawable unless the
                // restricted state is set; a decode failure is logged and leaves the view empty.
                if (fileExtension.contains("gif") && !NativeUtil.isRestrictedStateViaSP()) {
                    try {
                        val gifDrawable = GifDrawable(gif)
                        imageView.setImageDrawable(gifDrawable)
                    } catch (e: Exception) {
                        CrashlyticsUtility.logException(e)
                    }
                } else {
                    // In the restricted state, even an existing downloaded file is replaced by the
                    // bundled ludo_splash_screen_tn drawable.
                    if (NativeUtil.isRestrictedStateViaSP()) {
                        Logger.d(TAG, "Show restricted splash")
                        Glide.with(activity).load(R.drawable.ludo_splash_screen_tn)
                            .centerCrop()
                            .into(imageView)
                    } else {
                        Logger.d(TAG, "Regular gif splash")
                        Glide.with(activity).load(gif).centerCrop()
                            .into(imageView)
                    }

                }
            }
        } else {
            imageView?.visibility = View.GONE

            if (fallbackImageView != null) {
                // The restricted check is repeated here so the fallback also shows the tn drawable
                // in that state.
                if (NativeUtil.isRestrictedStateViaSP()) {
                    Logger.d(TAG, "Show restricted splash")
                    Glide.with(activity).load(R.drawable.ludo_splash_screen_tn)
                        .centerCrop()
                        .into(fallbackImageView)
                } else {
                    Logger.d(TAG, "Regular gif splash")
                    Glide.with(activity).load(R.drawable.ludo_splash_screen)
                        .centerCrop()
                        .into(fallbackImageView)
                }
            }
            fallbackImageView?.visibility = View.VISIBLE
        }
    }

    private fun setImageIfPoker(activity: Activity) {
        var pokerSplashPath = PreferenceManager.getInstance().pokerSplashPath
        val gif = File(pokerSplashPath.toString())
        val imageView: ImageView? = mSplashDialog?.findViewById<ImageView>(R.id.background)
        val fallbackImageView: ImageView? = mSplashDialog?.findViewById<ImageView>(R.id.fallback)
        if (gif.exists()) {
            imageView?.visibility = View.VISIBLE
            fallbackImageView?.visibility = View.GONE
            if (imageView != null) {
                val fileExtension: String = gif.extension
                // Unlike the ludo path, no restricted-state check applies here; a non-gif file
                // such as a png goes through Glide with center crop.
                if (fileExtension.contains("gif")) {
                    try {
                        val gifDrawable = GifDrawable(gif)
                        imageView.setImageDrawable(gifDrawable)
                    } catch (e: Exception) {
                        CrashlyticsUtility.logException(e)
                    }
                } else {

                    Glide.with(activity).load(gif).centerCrop()
                        .into(imageView)

                }
            }
        } else {
            imageView?.visibility = View.GONE
            fallbackImageView?.visibility = View.VISIBLE
            if (fallbackImageView != null) {
                // centerInside keeps the whole fallback drawable visible instead of cropping it to
                // the view.
                Glide.with(activity).load(R.drawable.pre_splash_background_poker)
                    .centerInside()
                    .into(fallbackImageView)
            }

        }
    }

}
