/*
 * Shows a web page in an activity that either fills the screen or sits as a centred, sized
 * overlay, configured from intent extras and a JSON metadata string. onCreate reads the
 * configuration, picks a theme, inflates the layout and builds the view tree in configure; it then
 * either installs clients and loads the URL, or, for off-screen loads, adopts a web view held by
 * PloWebviewHost and shows it at once. While the activity is started it is registered on the
 * default EventBus, and onRequest turns each OverlayReqEvent into a web view call. Lifecycle
 * changes, navigation answers, activity results and closing are reported back as
 * OverlayWebviewEvent posts. Closing optionally plays a zoom-out, posts CLOSED, and then finish
 * detaches and destroys the web view and posts FINISH.
 */
package com.bralanor.pgwebview.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity

import com.bralanor.pgwebview.R
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.communication.internal.eventbus.event.OverlayReqEvent
import com.bralanor.pgwebview.communication.internal.eventbus.event.OverlayWebviewEvent
import com.bralanor.pgwebview.custom.PGWebView
import com.bralanor.pgwebview.enums.AnalyticsFormatType
import com.bralanor.pgwebview.enums.WebReqEventType
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.models.CustomWebviewResponse
import com.bralanor.pgwebview.models.WebViewConfiguration
import com.bralanor.pgwebview.util.ContentHeightAdjuster
import com.bralanor.pgwebview.util.WebviewUtil
import com.bralanor.pgwebview.webviewHost.PloWebviewHost
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ExecutionException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.ceil
import kotlin.math.min

/**
 * Every lateinit view field is assigned in configure, so any method that touches views needs
 * onCreate to have reached configure first.
 */
class OverlayWebviewActivity : FragmentActivity() {

    internal val TAG = "OverlayWebviewActivity"

    internal var url: String? = null
    /**
     * Percentages of the window size. Both at 100 means full screen; both within 40..100 sizes the
     * overlay; any other pair, such as the default 0, leaves the inflated layout sizes unchanged.
     */
    private var overlayHeight = 85
    private var overlayWidth = 85
    /**
     * Only "portrait" and "landscape" are compared; setOrientation locks to landscape for any
     * value other than "portrait", including null.
     */
    private var orientation: String? = null
    /**
     * When true, the logo and loading text are shown until the entry animation ends, and the flag
     * is then cleared so they are hidden only once.
     */
    internal var showLoaderView = false
    internal var webviewId = ""

    private var webviewMetadata = JSONObject()
    private var showCloseButton = true
    private var isPLOWebview = false
    private var drawBehindSafeArea = false
    private var useNewCloseButton = false
    /**
     * Durations in milliseconds, used only when isPLOWebview is set; other overlays use 200 ms in
     * and 150 ms out.
     */
    private var ploEntryAnimDuration = 1000L
    private var ploExitAnimDuration = 550L
    /**
     * Set only when the metadata contains an "aspectRatio" key; it switches the newer sizing path
     * from the height percentage to width times ratio.
     */
    private var aspectRatioBasedCalcNeeded = false
    /**
     * Bounds for the sizing check in configure: the minimums are exclusive, so the smallest
     * accepted percentage is 40.
     */
    private val maxOverlayWidth = 100
    private val maxOverlayHeight = 100
    private val minOverlayWidth = 39
    private val minOverlayHeight = 39
    private val aspectRatioDefault = 1.7757575757575759
    /**
     * Height-to-width factor: the overlay height is its width multiplied by this value, capped at
     * the window height.
     */
    private var aspectRatio = aspectRatioDefault
    /**
     * ARGB colour from metadata; it is painted on the outer overlay when no loader is shown, and
     * on the window's decor view when the loader is shown.
     */
    private var overlayBackgroundColor = 0

    private var metaData = JSONObject()
    private var customWebviewResponse: CustomWebviewResponse? = null
    /**
     * Assigned in getConfig, falling back to a default instance, so it must not be read before
     * getConfig runs.
     */
    private lateinit var webViewConfiguration: WebViewConfiguration
    private var clearPreviousSession = false
    var isBackGroundTransparent = false
    private val shouldHandleBack = true
    /**
     * Stays true unless the metadata holds a readable boolean under "isOverlayAnimationRequired".
     */
    private var isOverlayAnimationRequired = true
    internal var interceptReq: Boolean = false
    internal val removeMandateMobileHeader: String = ""
    /**
     * When true, the web view is taken from PloWebviewHost.PGWebViewHolder instead of being
     * created here, and no clients or initial URL are set by this activity.
     */
    internal var isOffScreenLoad: Boolean = false
    /**
     * Selects the older layout path: the other close button, fixed padding and margins on the
     * inner layout, sizing of the outer overlay from the display, window resizing in
     * configureWebviewUI, and animating the outer overlay instead of the inner one.
     */
    private var fullOldCalc: Boolean = false

    /**
     * Parent of the web view; finish removes the web view from this container.
     */
    internal lateinit var innerOverlayRelativeLayout: RelativeLayout
    private lateinit var webViewLayout: RelativeLayout
    private lateinit var imgView: ImageView
    private lateinit var loaderText: TextView
    internal lateinit var webview: PGWebView
    private lateinit var btncancel: ImageButton
    /**
     * Outer popup layout; it is made INVISIBLE in configure and shown only by configureWebviewUI.
     */
    internal lateinit var overlay: RelativeLayout

    internal var isFirstLoad = true
    internal var loaderStartTimeStamp: Long = 0L
    internal var webviewLoadError = false

    /**
     * True from the moment the overlay is shown until a close path calls dismissAlertOverlay.
     */
    private var isOpenShowOverlay = false
    /**
     * While true, dispatchTouchEvent consumes every touch so none reaches the page or the close
     * button.
     */
    var inProgress = false
    /**
     * Time the close began, sent as "ploCloseInitTime" in the CLOSED payload even though that
     * event is posted only after the exit animation.
     */
    private var ploCloseTimeStamp: Long = 0L
    /**
     * Taken in onCreate; the "time_taken" analytics value is measured from here to the end of the
     * entry animation.
     */
    private var ploLoadingTimeStamp: Long = 0L

    /**
     * Request code shared by both chooser launches; onActivityResult resolves the pending file
     * callback only for this code.
     */
    private val FILECHOOSER_RESULTCODE = 2888

    // variable for file choose
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    private var mUploadMessage: ValueCallback<Uri>? = null
    private var mCapturedImageURI: Uri? = null
    /**
     * "file:" plus the absolute path of the last photo file created; onActivityResult falls back
     * to it when the chooser result carries no data URI.
     */
    private var mCameraPhotoPath: String? = null

    /**
     * The answer is sent back as a CANGOBACK event carrying {"value": bool} under the caller's id;
     * onRequest ignores the return value, so the event is the reply. A caught exception leaves the
     * value false.
     */
    private fun canGoBack(id: String) : Boolean {
        var canGoBack = false
        try {
            canGoBack = webview.canGoBack()
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        }
        sendWebviewEvent(
            OverlayWebviewEvent(
                id,
                WebviewEventType.CANGOBACK,
                JSONObject().put("value" , canGoBack)
            ))
        return canGoBack
    }

    /**
     * Same as canGoBack, but it reports forward history as a CANGOFORWARD event under the caller's
     * id.
     */
    private fun canGoForward(id: String): Boolean {
        var canGoForward = false
        try {
            canGoForward = webview.canGoForward()
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        }
        sendWebviewEvent(
            OverlayWebviewEvent(
                id,
                WebviewEventType.CANGOFORWARD,
                JSONObject().put("value", canGoForward)
            ))
        return canGoForward
    }

    /**
     * Builds the view tree after setContentView: it looks up views, sizes the inner container,
     * creates or adopts the web view, adds it with margins, and for off-screen loads shows the
     * overlay at once.
     */
    private fun configure() {
        // The loader views are looked up only here, so imgView and loaderText stay uninitialised
        // unless showLoaderView is true; every later use sits behind the same flag.
        if (showLoaderView) {
            imgView = findViewById(R.id.centerLogo)
            loaderText = findViewById(R.id.loadingText)
            imgView.visibility = View.VISIBLE
            loaderText.visibility = View.VISIBLE
        }

        if (clearPreviousSession)
            CookieManager.getInstance().removeSessionCookies(null)

        overlay = findViewById(R.id.linearpopup)

        Log.e(TAG , "configure :: Overlay Width is :: $overlayWidth")
        Log.e(TAG , "configure :: Overlay Height is :: $overlayHeight")
        Log.e(TAG , "configure :: minOverlayWidth Width is :: $minOverlayWidth")
        Log.e(TAG , "configure :: minOverlayHeight Height is :: $minOverlayHeight")
        // Orientation-corrected size from getWidthAndHeight, used only by the newer sizing path.
        val (windowWidth , windowHeight) = getWidthAndHeight()
        overlay.visibility = View.INVISIBLE
        // With the loader shown, onCreate puts this colour on the decor view instead.
        if (!showLoaderView) {
            overlay.setBackgroundColor(overlayBackgroundColor)
        }
        // The layout holds two close buttons. Only the one chosen here gets the click handler, and
        // it starts GONE until the overlay is shown.
        btncancel = findViewById(if(fullOldCalc) R.id.close_btn_old else R.id.close_btn_new)
        btncancel.visibility = View.GONE
        btncancel.setOnClickListener { closeOverlay() }
        if(useNewCloseButton) {
            btncancel.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_rc_overlay_close, null))
        }
        innerOverlayRelativeLayout = findViewById(R.id.overlayLinearPopup)
        val viewToPad = innerOverlayRelativeLayout
        // Density-scaled pixel sizes. For example, at density 2.75: marginDp 27.5, calcMarginEach
        // 28 (rounded up), calcMarginHeightEach 27 (truncated), paddingEach 14 and
        // heightMarginEach 47.
        val scale = resources.displayMetrics.density
        val marginDp = (10 * scale)
        val calcMarginEach = ceil(marginDp).toInt()
        var calcMarginHeightEach = marginDp.toInt()
        val paddingEach = ceil(5 * scale).toInt()
        val heightMarginEach = ceil(17 * scale).toInt()

        Log.d(TAG , "Device Density : $scale")

        if(fullOldCalc) {
            viewToPad.setPadding(paddingEach, paddingEach, paddingEach, paddingEach)
            // The cast requires the container's parent to be a RelativeLayout; any other parent
            // type throws ClassCastException here.
            val paramsInParent = viewToPad.layoutParams as RelativeLayout.LayoutParams
            paramsInParent.setMargins(heightMarginEach , heightMarginEach, heightMarginEach, heightMarginEach)
        }

        // Full screen: the container fills its parent with no margins or padding. Its background
        // is cleared only if isBackGroundTransparent is set.
        if(overlayWidth == 100 && overlayHeight == 100) {
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.MATCH_PARENT)
            params.setMargins(0, 0, 0, 0)
            viewToPad.layoutParams = params
            viewToPad.setPadding(0 , 0 , 0 , 0)
            if(isBackGroundTransparent){
                viewToPad.setBackgroundColor(Color.TRANSPARENT)
            }
        } else if(overlayWidth in (minOverlayWidth + 1)..maxOverlayWidth && overlayHeight in (minOverlayHeight + 1)..maxOverlayHeight) {
            // Reached only when both percentages are within 40..100 and not both 100. The old path
            // sizes the outer overlay from the raw display, not the swapped size; for example,
            // 1080 by 2340 at 85% gives a width of 918 and a height of 1989.
            if(fullOldCalc) {
                overlay.layoutParams.height = windowManager.defaultDisplay.height * overlayHeight / 100
                overlay.layoutParams.width = windowManager.defaultDisplay.width * overlayWidth / 100
                Log.e(TAG , "configure oldCalc :: Overlay Height Width is :: Height = ${overlay.layoutParams.height} And Width is ${overlay.layoutParams.width}")
                Log.e(TAG , "configure oldCalc :: Window's Dimensions are :: Height = ${windowManager.defaultDisplay.height} And Width is ${windowManager.defaultDisplay.width}")
            } else {
                // The newer path gives the inner container explicit pixel sizes and centres it in
                // its parent.
                val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT)
                params.addRule(RelativeLayout.CENTER_IN_PARENT , RelativeLayout.TRUE)
                if(aspectRatioBasedCalcNeeded) {
                    // Example: windowWidth 1080, overlayWidth 85 and aspectRatio 1.5 give ovWidth
                    // 918.0, ovWidthMargin 890.0, ovHeight 1377.0 and ovHeightMargin 1335.0. Both
                    // heights are capped at the window height, and overlayHeight is not used.
                    val ovWidth = windowWidth * overlayWidth / 100.0
                    val ovWidthMargin = ovWidth - calcMarginEach
                    val ovHeight = min(windowHeight.toDouble(), ovWidth * aspectRatio)
                    val ovHeightMargin = min(windowHeight.toDouble(), ovWidthMargin * aspectRatio)
                    params.height = ovHeight.toInt()
                    params.width = ovWidth.toInt()
                    Log.e(TAG , "configure:: ovWidth : $ovWidth ovHeight :$ovHeight ovWidthMargin: $ovWidthMargin ovHeightMargin :$ovHeightMargin")
                    // Replaces the density-based vertical margin, so the web view inside keeps the
                    // same ratio after the horizontal margins: in the example 1377 - 1335 = 42
                    // pixels in total.
                    calcMarginHeightEach = (ovHeight - ovHeightMargin).toInt()
                } else {
                    // Integer percentages of the window, truncated; for example, 2340 * 85 / 100 =
                    // 1989.
                    params.height = windowHeight * overlayHeight / 100
                    params.width = windowWidth * overlayWidth / 100
                }
                viewToPad.layoutParams = params
                viewToPad.setBackgroundColor(Color.TRANSPARENT)
            }
            Log.e(TAG , "configure :: Overlay Height Width is :: Height = ${viewToPad.layoutParams.height} And Width is ${viewToPad.layoutParams.width}")
            Log.e(TAG , "configure :: Window's Dimensions are :: Height = $windowHeight And Width is $windowWidth")
        }

        // A new view is built around the container for normal loads. For off-screen loads the held
        // instance is adopted; if the holder is empty, super.finish() ends the activity without
        // this class's finish, which would read the still unassigned webview, and configure
        // returns.
        if (!isOffScreenLoad) {
            webview = PGWebView(this, viewToPad)
        } else {
            webview = PloWebviewHost.PGWebViewHolder.webView ?: run {
                super.finish()
                return
            }
        }

        // Configuration is applied to both the new and the adopted web view.
        webview.setupWebviewConfiguration(webViewConfiguration)

        val webViewParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.MATCH_PARENT)
        // Margins apply only with the close button on the newer path. With the numbers above, left
        // and right get ceil(28 / 2.0) = 14 each, and top and bottom get 42 / 2 = 21 each.
        if(showCloseButton && !fullOldCalc) {
            val marginEach = ceil(calcMarginEach / 2.0).toInt()
            Log.e(TAG , "Margin: left/right each : $marginEach Top/Bottom each : ${calcMarginHeightEach/2}")
            webViewParams.setMargins(marginEach , calcMarginHeightEach/2 , marginEach , calcMarginHeightEach/2)
        }
        (webview.parent as? ViewGroup)?.removeView(webview)

        // A view can have only one parent, so an adopted web view is detached from any previous
        // parent on the line above before being added here.
        viewToPad.addView(webview , webViewParams)
        // A background of 0 is fully transparent, so the container and overlay colours show
        // through the page edges.
        webview.setBackgroundColor(0)

        // The software layer is used only when the configuration explicitly holds false (null does
        // not count) and WebviewUtil.isHwAccelDisabled returns true for this id.
        if (webViewConfiguration.hardwareAccelerationEnabled == false && WebviewUtil.isHwAccelDisabled(
                webViewConfiguration.hwAcclEnabledWebviewIdList,
                webviewId
            )
        ) {
            Log.e(TAG, "configureWebView :: hardwareAccelerationEnabled is disabled...")
            try {
                webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(
                    TAG,
                    "configureWebView :: Exception while disabling hardware Acc. false..."
                )
            }
        }

        // Only the off-screen path shows the overlay and posts CREATED (carrying the view) from
        // inside configure; on the normal path configure does neither.
        if (isOffScreenLoad) {
            configureWebviewUI()
            sendWebviewCreatedEvent(webview)
        }
    }

    /**
     * Makes the overlay visible and sets the close button's visibility, either at once or through
     * a zoom-in; for PLO overlays it also posts a "shown" analytics event when the animation ends.
     */
    internal fun configureWebviewUI() {
        // Old path: the window is resized to the full display metrics and centred.
        if (fullOldCalc) {
            val windowsParams = this.window.attributes
            windowsParams.dimAmount = 0f
            this.window.attributes = windowsParams
            this.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val displaymetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displaymetrics)
            val height = displaymetrics.heightPixels
            val width = displaymetrics.widthPixels
            windowsParams.width = width
            windowsParams.height = height
            this.window.setLayout(width, height)
            this.window.setGravity(Gravity.CENTER)
        }
        isOpenShowOverlay = true
        if (!isOverlayAnimationRequired) {
            overlay.visibility = View.VISIBLE
            if (!showCloseButton)
                btncancel.visibility = View.INVISIBLE
            else
                btncancel.visibility = View.VISIBLE
        } else {
            // Scales from 0 to full size on both axes, pivoting on the view's centre.
            val zoomIn = ScaleAnimation(
                0F,
                1F,
                0F,
                1F,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )  //initiate scale animation
            zoomIn.interpolator = LinearInterpolator()  //initiate linear interpolator
            zoomIn.duration =
                if (isPLOWebview) ploEntryAnimDuration else 200 //set animation duration
            zoomIn.setAnimationListener(object : Animation.AnimationListener {

                override fun onAnimationRepeat(animation: Animation?) {
                    Log.e(TAG, "onAnimationRepeat: ")
                }

                // Runs once the zoom-in finishes; the close button and the analytics event wait
                // until then.
                override fun onAnimationEnd(animation: Animation?) {
                    overlay.visibility = View.VISIBLE // Show pop up layout

                    if (!showCloseButton)
                        btncancel.visibility = View.INVISIBLE // Hide cancel button
                    else
                        btncancel.visibility = View.VISIBLE // Show cancel button

                    if (isPLOWebview) {
                        // Example: if onCreate stored 10000 and the animation ends at 11800,
                        // time_taken is 1800 ms.
                        var timeTaken = System.currentTimeMillis()
                        val analyticsPayload = JSONObject()
                        analyticsPayload.put("time_taken", timeTaken - ploLoadingTimeStamp)
                        analyticsPayload.put("is_shown", true)

                        val analyticsPayloadStr = analyticsPayload.toString()
                        val analyticsData =
                            WebviewUtil.buildAnalyticsPayload(
                                "shown",
                                "plo",
                                analyticsPayloadStr,
                                AnalyticsFormatType.TAXONOMY_CLICKSTREAM
                            )
                        // Sent as ANALYTICS_EVENT under this webviewId, carrying the URL and the
                        // payload built by WebviewUtil.
                        sendWebviewEvent(
                            OverlayWebviewEvent(
                                webviewId,
                                WebviewEventType.ANALYTICS_EVENT,
                                JSONObject().put("webviewId" , webviewId)
                                    .put("url", url)
                                    .put("analyticsPayload" , analyticsData)
                            )
                        )
                    }
                    if (showLoaderView) {
                        imgView.visibility = View.INVISIBLE
                        loaderText.visibility = View.INVISIBLE
                        showLoaderView = false
                    }
                }

                override fun onAnimationStart(animation: Animation?) {
                    Log.e(TAG, "onAnimationStart :: ")
                }
            })

            val anim = AnimationSet(false) //create animation set
            anim.addAnimation(zoomIn) //add zoom in animation to animation set

            // The same view choice is used by the exit animation in closeOverlay.
            var viewToAnimate : View = innerOverlayRelativeLayout
            if(fullOldCalc)
                viewToAnimate = overlay
            // Assigning the animation, rather than starting it, leaves its start time unset, so it
            // begins on the first frame drawn; that frame comes once the overlay is made visible
            // on the next line.
            viewToAnimate.animation = anim
            overlay.visibility = View.VISIBLE
        }
    }

    /**
     * Creates an empty .jpg in the public Pictures directory. File.createTempFile appends its own
     * unique characters after the timestamped prefix, and any failure surfaces as IOException.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String =
            SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir: File =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

        val imageFile = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )
        Log.d("imagefile", "image: $imageFile")
        return imageFile
    }

    /**
     * Only clears the shown flag; hiding the views and finishing are done by the callers.
     */
    private fun dismissAlertOverlay() {
        isOpenShowOverlay = false
    }

    /**
     * The id is not used; the script runs on the UI thread and its result is discarded.
     */
    private fun evaluateJS(id: String, js: String) {
        runOnUiThread {
            webview.evaluateJavascript(js, null)
        }
    }

    /**
     * Fills every configuration field from the intent. If the metadata fails to parse or read
     * part-way, fields set before the failure keep their new values and the rest keep their
     * defaults.
     */
    private fun getConfig() {
        val intent = intent
        // Priority: the "url" extra, then the intent's data URI, then "".
        url = intent.getStringExtra("url") ?: intent.data?.toString() ?: ""
        // Also read in onCreate, where the theme has to be chosen before super.onCreate.
        overlayHeight = intent.getIntExtra("height", 0)
        overlayWidth = intent.getIntExtra("width", 0)
        isBackGroundTransparent =
            intent.getBooleanExtra("isBackGroundTransparent", false)
        orientation = intent.getStringExtra("orientation")
        webviewId = intent.getStringExtra("id") ?: ""
        try {
            // A missing extra parses as "{}", so every option takes its default; text that is not
            // valid JSON throws and is caught by the outer handler.
            webviewMetadata = JSONObject(intent.getStringExtra("metaData") ?: "{}")
            // optBoolean defaults to false, so once the metadata parses, the close button is
            // hidden unless the key is true.
            showCloseButton = webviewMetadata.optBoolean("showCloseButton")
            isPLOWebview = webviewMetadata.optBoolean("isPLOWebview")
            drawBehindSafeArea = webviewMetadata.optBoolean("drawBehindSafeArea")

            useNewCloseButton = webviewMetadata.optBoolean("useNewCloseButton")
            ploEntryAnimDuration = webviewMetadata.optLong("ploEntryAnimDuration", 1000L)
            ploExitAnimDuration = webviewMetadata.optLong("ploExitAnimDuration", 550L)
            // The key's presence alone sets the flag; a non-numeric value falls back to
            // aspectRatioDefault and the ratio path is still used.
            if(webviewMetadata.has("aspectRatio")) {
                aspectRatio = webviewMetadata.optDouble("aspectRatio", aspectRatioDefault)
                aspectRatioBasedCalcNeeded = true
            }
            // Color.parseColor throws on text it cannot read, and the colour then falls back to
            // transparent.
            overlayBackgroundColor = try {
                Color.parseColor(webviewMetadata.optString("overlayBackgroundColor", "#00000000"))
            } catch (ex : Exception) {
                Log.e(TAG , " getConfig :: exception while getting overlay bg color")
                Color.TRANSPARENT
            }
            showLoaderView = webviewMetadata.optBoolean("showLoaderView", false)
            isOffScreenLoad = webviewMetadata.optBoolean("offScreenLoad", false)
            fullOldCalc = webviewMetadata.optBoolean("useFullOldCalc", false)

            // getBoolean throws when the key is missing or not a boolean, so the field keeps true.
            try {
                isOverlayAnimationRequired =
                    webviewMetadata.getBoolean("isOverlayAnimationRequired")
            } catch (ex: Exception) {
                Log.e(TAG , "getConfig :: Exception while getting the isEntryAnimationRequired JSON Object")
            }
            Log.e(TAG, "getConfig :: Value of MetaData is :: $webviewMetadata")
            Log.e(TAG, "getConfig :: Value of ShowButton Close is :: $showCloseButton")
            Log.e(TAG, "getConfig :: Value of isPLOWebview is :: $isPLOWebview")
            Log.e(
                TAG,
                "getConfig :: Value of isOverlayAnimationRequired is :: $isOverlayAnimationRequired"
            )
            Log.e(
                TAG ,
                "getConfig :: AspectRatio Calc Needed : $aspectRatioBasedCalcNeeded Value of aspectRatio : $aspectRatio "
            )
        } catch (ex: Exception) {
            Log.e(
                TAG,
                "getConfig :: Got Exception while getting the data :: Metadata value is ${intent.getStringExtra(
                    "metaData"
                )}"
            )
        }

        customWebviewResponse = Gson().fromJson(
            intent.getStringExtra("webviewResponse"),
            object : TypeToken<CustomWebviewResponse?>() {}.type
        )

        // A missing "webviewConfig" extra makes Gson return null, which is replaced by a default
        // configuration, so webViewConfiguration is always assigned.
        webViewConfiguration = Gson().fromJson(
            intent.getStringExtra("webviewConfig"),
            object : TypeToken<WebViewConfiguration>() {}.type
        ) ?: WebViewConfiguration()
    }

    /**
     * The id is not used.
     */
    private fun goBack(id: String) {
        goBackWebView()
    }

    /**
     * Steps back through history; when there is none, the whole activity is finished. It runs on
     * the main thread because onRequest is delivered there.
     */
    private fun goBackWebView() {
        if (webview.canGoBack()) {
            Log.i(TAG, "BACK BUTTON : can go back")
            webview.goBack()
        } else {
            Log.i(TAG, "BACK BUTTON : can not go back, Finish")
            finish()
        }
    }

    /**
     * The id is not used; the call is posted to the UI thread.
     */
    private fun goForward(id: String) {
        runOnUiThread {
            webview.goForward()
        }
    }

    /**
     * Hides the status and navigation bars; on API 30 and above the insets controller is used, and
     * the bars come back only briefly after a swipe.
     */
    private fun hideSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            WindowInsetsControllerCompat(window, window.decorView).let {
                it.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.systemBars()) //Hide status and navigation bars
                it.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            val decorView = window.decorView
            // Each flag is a distinct bit, so their sum equals their bitwise or.
            decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE + View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION + View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN + View.SYSTEM_UI_FLAG_FULLSCREEN + View.SYSTEM_UI_FLAG_HIDE_NAVIGATION + View.SYSTEM_UI_FLAG_IMMERSIVE)
        }

        // On API 28 and above, when drawBehindSafeArea is set, content may extend into the display
        // cutout along the short edges.
        if (drawBehindSafeArea && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.let {
                it.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }

    /**
     * Installs the page clients and the JavaScript interfaces registered for this webviewId. It
     * runs only for normal loads and before the first loadUrl in onCreate, so the interfaces exist
     * when the page starts.
     */
    private fun initialize() {
        val mOverlayWebviewClient = OverlayWebViewClient(this)
        val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
            }

            // Logged as "message @ line N: source"; the result of the default handler is returned
            // unchanged.
            override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
                val logDetails = String.format(
                    "%s @ line %d: %s",
                    cm.message(), cm.lineNumber(), cm.sourceId()
                )
                Log.i("webViewConsole", logDetails)
                return super.onConsoleMessage(cm)
            }

            // Asks the user through a dialog that cannot be dismissed, so the request is always
            // granted or denied. Allow grants every resource the page asked for.
            override fun onPermissionRequest(request: PermissionRequest) {
                Log.d("", "onPermissionRequest")
                AlertDialog.Builder(this@OverlayWebviewActivity)
                    .setMessage("${request.origin} wants to use your camera or microphone.")
                    .setPositiveButton("Allow") { _, _ -> request.grant(request.resources) }
                    .setNegativeButton("Deny") { _, _ -> request.deny() }
                    .setCancelable(false)
                    .show()
            }

            // Returning true tells the web view that this activity owns the request and will call
            // filePathCallback later, from onActivityResult.
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // An unfinished earlier request gets null, so the page waiting on it is not left
                // pending.
                if (mFilePathCallback != null) {
                    mFilePathCallback?.onReceiveValue(null)
                }
                mFilePathCallback = filePathCallback

                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // camera intent offered in the chooser; dropped when its photo file can't be created
                var cameraIntent: Intent? = takePictureIntent
                // The camera option is prepared only if some activity can take a picture.
                takePictureIntent.resolveActivity(applicationContext!!.packageManager)?.let {
                    // Create the File where the photo should go
                    val photoFile = try {
                        createImageFile().apply {
                            takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath)
                        }
                    } catch (ex: IOException) {
                        Log.e("JORDAN", "Unable to create Image File", ex)
                        null
                    }

                    // On success, the path is remembered for onActivityResult and the camera app
                    // is told to write into that file.
                    photoFile?.also {
                        // Continue only if the File was successfully created

                        mCameraPhotoPath = "file:" + it.absolutePath
                        takePictureIntent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(it)
                        )
                    }
                    // If the photo file could not be created, the camera option is dropped and
                    // only the content picker is offered.
                    if (photoFile == null) {
                        cameraIntent = null
                    }
                }
                // The picker is limited to openable image content.
                val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
                contentSelectionIntent.type = "image/*"

                // Empty when the camera option was dropped or could not be resolved.
                val intentArray =
                    cameraIntent?.let { arrayOf(it) } ?: arrayOf()

                // The picker is the main intent and the camera option is listed beside it; the
                // result comes back to onActivityResult under FILECHOOSER_RESULTCODE.
                val chooserIntent = Intent(Intent.ACTION_CHOOSER)
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)

                startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE)

                return true
            }

            // Keeps the upload callback, creates a picture folder under public Pictures if needed,
            // and offers a camera capture into a timestamped file next to an image picker. Any
            // exception is shown as a toast instead of opening the chooser.
            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String = "") {
                mUploadMessage = uploadMsg
                try {
                    val imageStorageDir = File(
                        Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES
                        )
                        , "AndroidExampleFolder"
                    )
                    if (!imageStorageDir.exists()) {
                        imageStorageDir.mkdirs()
                    }

                    val file =
                        File(
                            imageStorageDir.toString() + File.separator + "IMG_" + System.currentTimeMillis()
                                .toString() + ".jpg"
                        )
                    mCapturedImageURI = Uri.fromFile(file) // save to the private variable

                    val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI)
                    val i = Intent(Intent.ACTION_GET_CONTENT)
                    i.addCategory(Intent.CATEGORY_OPENABLE)
                    i.type = "image/*"
                    val chooserIntent = Intent.createChooser(i, "Image Chooser")
                    // set camera intent to file chooser
                    chooserIntent.putExtra(
                        Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(
                            captureIntent
                        )
                    )
                    // On select image call onActivityResult method of activity
                    startActivityForResult(
                        chooserIntent,
                        FILECHOOSER_RESULTCODE
                    )
                } catch (e: Exception) {
                    Toast.makeText(
                        this@OverlayWebviewActivity.baseContext,
                        "Exception:" + e, Toast.LENGTH_LONG
                    ).show()
                }
            }

            // Forwards to the two-argument version; the capture argument is not used.
            override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
                openFileChooser(uploadMsg, acceptType)
            }
        }
        // A null list means no interfaces are added.
        val holderList = WebviewRequestEventHandler.getJsInterfaceList(webviewId)
        holderList?.forEach {
            webview.addJavascriptInterface(it.jsClass, it.jsName)
        }
        webview.webViewClient = mOverlayWebviewClient
        webview.webChromeClient = mWebChromeClient
    }

    /**
     * The id is not used; loads the data with the given base URL, MIME type and encoding, and no
     * history URL.
     */
    private fun loadData(
        id: String, data: String, mimeType: String,
        encoding: String, baseUrl: String
    ) {
        runOnUiThread {
            webview.loadDataWithBaseURL(
                baseUrl,
                data, mimeType, encoding, null
            )
        }
    }

    /**
     * The path goes straight to loadUrl, so it must be a URL the web view can load, such as a
     * file: URL.
     */
    private fun loadFile(id: String, filePath: String) {
        runOnUiThread {
            webview.loadUrl(filePath)
        }
    }

    /**
     * The MIME type and encoding are passed as null, leaving the web view's defaults.
     */
    private fun loadHtml(id: String, html: String, baseUrl: String) {
        runOnUiThread {
            webview.loadDataWithBaseURL(
                baseUrl, html, null,
                null, null
            )
        }
    }

    /**
     * A "javascript:" URL is run as a script only when enableEvaluateJs is exactly true; otherwise
     * it is loaded like any URL. For example, "javascript:foo()" is passed whole to evaluateJS.
     */
    private fun loadUrl(id: String, url: String) {
        Log.e(TAG, "loadUrl :: Id is $id :: Url is :: $url")
        if (webViewConfiguration.enableEvaluateJs == true && url.startsWith("javascript:")) {
            evaluateJS(webviewId, url)
        } else {
            runOnUiThread {
                webview.loadUrl(url)
            }
        }
    }

    private fun reload(id: String) {
        runOnUiThread {
            webview.reload()
        }
    }

    /**
     * The CREATED event carries the web view instance itself along with the id.
     */
    private fun sendWebviewCreatedEvent(webView: PGWebView) {
        sendWebviewEvent(
            OverlayWebviewEvent(
                webviewId,
                WebviewEventType.CREATED,
                webView = webView
            )

        )
    }

    /**
     * Every outgoing event is posted on the default EventBus; delivery and threading follow each
     * subscriber's own settings.
     */
    internal fun sendWebviewEvent(event: OverlayWebviewEvent) {
        Log.e(
            TAG,
            "sendWebviewEvent :: Sending Event to the Controller :: Event is ${event.eventType}"
        )
        EventBus.getDefault().post(event)
    }

    /**
     * A null payload throws on the !! and is caught and logged. A missing "resId" gives 0, and
     * View.setBackgroundResource(0) removes the background.
     */
    private fun setBackgroundResource(id: String, json: JSONObject?) {
        Log.e(TAG, "setBackgroundResource :: Setting Background Resource")
        try {
            val resId = json!!.optInt("resId")
            webview.setBackgroundResource(resId)
        } catch (e: Exception) {
            Log.e(TAG, "setBackgroundResource :: Exception while parsing the Resource Id")
            e.printStackTrace()
        }
    }

    /**
     * "portrait" locks to portrait; any other value, including null, locks to landscape.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun setOrientation() {
        try {
            requestedOrientation =
                if ("portrait" == orientation)
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun showDialog(message: String) {
        val builder = AlertDialog.Builder(this)

        builder.setMessage(message)
        builder.setPositiveButton("Ok", null)
        builder.show()
    }


    /**
     * The id is not used; loading is stopped on the UI thread.
     */
    private fun stopLoading(id: String) {
        // send stopLoading to view
        runOnUiThread {
            webview.stopLoading()
        }
    }

    /**
     * Ends the overlay through one of two paths. Without animation, CLOSED is posted and finish
     * runs at once; otherwise the views shrink first, and CLOSED and finish follow when the
     * animation ends. CLOSED is always posted before FINISH.
     */
    fun closeOverlay() {
        if (isPLOWebview) {
            ploCloseTimeStamp = System.currentTimeMillis()
        }

        // The views are hidden after finish(); they still exist, because finishing only schedules
        // the activity's destruction.
        if (!isOverlayAnimationRequired) {
            sendWebviewEvent(
                OverlayWebviewEvent(
                    webviewId ?: "",
                    WebviewEventType.CLOSED
                )
            )
            dismissAlertOverlay()
            finish()
            overlay.visibility = View.INVISIBLE /* Hide pop up layout */
            btncancel.visibility = View.GONE
        } else {
            // The close button is hidden at once, so a second tap cannot start another exit
            // animation.
            btncancel.visibility = View.GONE // Hide cancel button
            val zoomOut = ScaleAnimation(
                1F,
                0F,
                1F,
                0F,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )  //initiate scale animation
            zoomOut.duration =
                if (isPLOWebview) ploExitAnimDuration else 150 //set animation duration
            zoomOut.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {

                }

                // Runs after the shrink. For PLO overlays the payload carries the time the close
                // began, not this later time.
                override fun onAnimationEnd(animation: Animation) {
                    dismissAlertOverlay()
                    overlay.visibility = View.INVISIBLE // Hide pop up layout
                    if(fullOldCalc)
                        innerOverlayRelativeLayout.visibility = View.INVISIBLE
                    btncancel.visibility = View.GONE // Hide cancel button
                    sendWebviewEvent(
                        OverlayWebviewEvent(
                            webviewId ?: "",
                            WebviewEventType.CLOSED,
                            data = JSONObject().also {
                                if (isPLOWebview) {
                                    it.put("ploCloseInitTime", ploCloseTimeStamp) /*  Plo Close time while system starts animation */
                                }
                            }
                        )
                    )
                    finish()
                }

                override fun onAnimationStart(animation: Animation) {
                }
            })
            var viewToAnimate : View = innerOverlayRelativeLayout
            if(fullOldCalc)
                viewToAnimate = overlay
            // Unlike the entry animation, startAnimation plays right away.
            viewToAnimate.startAnimation(zoomOut)
        }
    }

    /**
     * Returning true marks each touch as consumed, so no view in the activity receives it while
     * inProgress is set.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (inProgress) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Every close path ends here, and so does back navigation with no history. The web view is
     * detached and destroyed before FINISH is posted, and the off-screen holder is cleared so the
     * destroyed instance is not handed out again.
     */
    override fun finish() {
        innerOverlayRelativeLayout.removeView(webview)
        webview.destroy()
        sendWebviewEvent(
            OverlayWebviewEvent(
                webviewId,
                WebviewEventType.FINISH,
                data = JSONObject().also {
                    it.put("webviewId", webviewId)
                    it.put("url", webview.url ?: "")
                },
                isEncryptedPayload = true
            )
        )
        if (isOffScreenLoad) {
            PloWebviewHost.PGWebViewHolder.webView = null
        }
        super.finish()
    }

    /**
     * Returns the window size (API 30 and above) or the real display size including system bars
     * (older APIs), swapped to match the requested orientation. For example, 2340x1080 with
     * "portrait" becomes (1080, 2340); a null orientation returns the size unchanged.
     */
    fun getWidthAndHeight() : Pair<Int,Int>{
        val size: Pair<Int, Int>
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds: Rect = windowManager.currentWindowMetrics.bounds
            size = Pair(bounds.width(), bounds.height())
        }else{
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getRealMetrics(metrics)
            size = Pair(metrics.widthPixels,metrics.heightPixels)
        }
        val isPortrait = (orientation == "portrait")

        val(first,second) = size
        val(width,height) =
            if ((isPortrait && first > second)) {
                Log.d(TAG, "Swap overlay for portrait width : $first, height: $second")
                Pair(second,first)
            }
            else if(orientation == "landscape" && second > first) {
                Log.d(TAG, "Swap overlay for landscape width : $first, height: $second")
                Pair(second,first)
            }else {
                Log.d(TAG, "Return original dimension")
                Pair(first,second)
            }
        return Pair(width,height)
    }

    /**
     * Every result is forwarded as ON_ACTIVITY_RESULT, with the result extras turned into JSON, or
     * null when there are none. Results for this activity's own chooser then also resolve the
     * page's file request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        sendWebviewEvent(
            OverlayWebviewEvent(
                webviewId,
                WebviewEventType.ON_ACTIVITY_RESULT,
                data = JSONObject().also {
                    it.put("webviewId", webviewId)
                    it.put("url", webview.url ?: "")
                    it.put("requestCode", requestCode)
                    it.put("resultCode", resultCode)
                    it.put(
                        "intentDataInJSON", intent?.extras?.let { extras ->
                            WebviewUtil.bundleToJson(extras)
                        }
                    )
                },
                isEncryptedPayload = true
            )
        )
        // With RESULT_OK, a data URI from the picker wins; with no intent or no data, the
        // remembered camera path is used. Any other result code delivers null. The callback is
        // always completed and then cleared.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            var results: Array<Uri>? = null

            //Check if response is positive
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    if (mCameraPhotoPath != null) {
                        Log.d("mCameraPhotoPath", "" + mCameraPhotoPath)

                        val uri = Uri.parse(mCameraPhotoPath)
                        results = arrayOf(uri)
                    }
                } else {
                    val dataString = intent.dataString
                    if (dataString != null) {
                        results = arrayOf(Uri.parse(dataString))
                    } else {
                        if (mCameraPhotoPath != null) {
                            Log.d("mCameraPhotoPath", "" + mCameraPhotoPath)
                            val uri = Uri.parse(mCameraPhotoPath)
                            results = arrayOf(uri)
                        }
                    }
                }
            }
            mFilePathCallback?.onReceiveValue(results)
            mFilePathCallback = null
        }
    }

    /**
     * super is not called, so the back key neither navigates nor finishes here; it only posts
     * ON_BACK_PRESSED with the current URL.
     */
    override fun onBackPressed() {
        Log.i(TAG, "BACK CLICKED")
        sendWebviewEvent(
            OverlayWebviewEvent(
                webviewId,
                WebviewEventType.ON_BACK_PRESSED,
                data = JSONObject().also {
                    it.put("webviewId", webviewId)
                    it.put("url", webview.url ?: "")
                },
                isEncryptedPayload = true
            )
        )
    }

    /**
     * Order matters: the theme goes before super.onCreate, configuration before any view work,
     * orientation and setContentView before configure's view lookups, and clients before the first
     * page load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        overlayHeight = intent.getIntExtra("height", 0)
        overlayWidth = intent.getIntExtra("width", 0)
        // A 100x100 overlay uses LoadWebViewActivityTheme; every other size uses
        // OverlayWebviewTheme.
        setTheme(if(overlayWidth == 100 && overlayHeight == 100) R.style.LoadWebViewActivityTheme else R.style.OverlayWebviewTheme)
        super.onCreate(savedInstanceState)
        getConfig()
        if (drawBehindSafeArea) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.attributes.let {
                    it.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
            }
        }
        Log.e(TAG, "create :: OnCreate on OverlayActivity is called...")
        // The loader start time is recorded, and the overlay colour goes on the whole window
        // behind the loader.
        if (showLoaderView) {
            loaderStartTimeStamp = System.currentTimeMillis()
            window.decorView.setBackgroundColor(overlayBackgroundColor)
        }
        if(isPLOWebview) {
            ploLoadingTimeStamp = System.currentTimeMillis()
        }
        // ON_CREATE carries the URL read from the intent.
        sendWebviewEvent(
            OverlayWebviewEvent(
                webviewId,
                WebviewEventType.ON_CREATE,
                data = JSONObject().also {
                    it.put("webviewId", webviewId)
                    it.put("url", url)
                },
                isEncryptedPayload = true
            )
        )
        setOrientation()
        setContentView(R.layout.activity_overlay_close)
        configure()

        // Attached after configure, once the view tree and web view are in place.
        ContentHeightAdjuster.attach(this)
        // Off-screen web views arrive already configured with content, so no clients are set and
        // no URL is loaded.
        if (!isOffScreenLoad) {
            initialize()
            url?.let {
                webview.loadUrl(it)
            }
        }
    }

    /**
     * Only a data URI in the new intent is loaded into the existing web view; its other extras are
     * not read.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.data?.let { e ->
            webview.loadUrl(e.toString())
        }
    }

    override fun onPause() {
        super.onPause()
        // Reports the web view's current URL, or "" when it has none.
        sendWebviewEvent(
            OverlayWebviewEvent(
                webviewId,
                WebviewEventType.ON_PAUSE,
                data = JSONObject().also {
                    it.put("webviewId", webviewId)
                    it.put("url", webview.url ?: "")
                },
                isEncryptedPayload = true
            )
        )
    }

    /**
     * MAIN_ORDERED delivers on the main thread through a queue, so posters never block, and
     * delivery happens only between onStart and onStop. A payload missing a required key makes
     * getString throw JSONException; a null payload turns every argument into "". Request types
     * not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Throws(JSONException::class)
    fun onRequest(event: OverlayReqEvent) {
        Log.e(TAG, "onRequested $event")
        when (event.webReqEventType) {
            WebReqEventType.CLOSE -> {
                closeOverlay()
            }
            WebReqEventType.LOADURL -> loadUrl(
                event.id,
                event.payload?.getString("url") ?: ""
            )
            WebReqEventType.EXECUTESCRIPT -> evaluateJS(
                event.id,
                event.payload?.getString("script") ?: ""
            )
            WebReqEventType.LOADDATA -> loadData(
                event.id,
                event.payload?.getString("data") ?: "",
                event.payload?.getString("mimeType") ?: "",
                event.payload?.getString("encoding") ?: "",
                event.payload?.getString("baseUrl") ?: "",
            )
            WebReqEventType.LOADHTML -> loadHtml(
                event.id,
                event.payload?.getString("html") ?: "",
                event.payload?.getString("baseUrl") ?: ""
            )
            WebReqEventType.LOADFILE -> loadFile(
                event.id,
                event.payload?.getString("filePath") ?: ""
            )
            WebReqEventType.STOPLOADING -> stopLoading(event.id)
            WebReqEventType.RELOAD -> reload(event.id)
            WebReqEventType.CANGOBACK -> canGoBack(event.id)
            WebReqEventType.CANGOFORWARD -> canGoForward(event.id)
            WebReqEventType.GOFORWARD -> goForward(event.id)
            WebReqEventType.GOBACK -> goBack(event.id)
            WebReqEventType.SETBACKGROUNDRESOURCE -> setBackgroundResource(
                event.id,
                event.payload
            )
            else -> {}
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Reports the URL the activity was started with, not the web view's current one.
        sendWebviewEvent(
            OverlayWebviewEvent(
                webviewId,
                WebviewEventType.ON_RESTART,
                data = JSONObject().also {
                    it.put("webviewId", webviewId)
                    it.put("url", url)
                },
                isEncryptedPayload = true
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // Like onRestart, this sends the starting URL.
        sendWebviewEvent(
            OverlayWebviewEvent(
                webviewId,
                WebviewEventType.ON_RESUME,
                data = JSONObject().also {
                    it.put("webviewId", webviewId)
                    it.put("url", url)
                },
                isEncryptedPayload = true
            )
        )
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so requests are received only while the activity
        // is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Will immerse the complete screen and will also disable the status bar of the device
     **/
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Immersive mode is applied again each time the window regains focus, for example after
        // the permission dialog closes.
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUI()
        }
    }
}
