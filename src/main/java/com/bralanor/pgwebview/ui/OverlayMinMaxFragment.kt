/*
 * Shows a web page in a frameless overlay dialog that can be minimized, restored and closed, and
 * is driven entirely through the default EventBus. Arguments read in onCreate set the URL, id,
 * button visibility, size percentages and WebView settings; onCreateView builds and configures the
 * PGWebView and starts the load, and onActivityCreated sizes the dialog window. While started,
 * onRequest turns each MinMaxWindowReqEvent into a WebView action, mostly posted to the UI thread,
 * and the fragment and its OverlayWebViewClient report lifecycle, load, error, history and crash
 * results back as MinMaxWebviewEvent posts tagged with webviewId. The hidden state lives in
 * isDialogHidden and is re-applied whenever the dialog could become visible again.
 */
package com.bralanor.pgwebview.ui

import android.annotation.SuppressLint
import android.app.DialogFragment
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import com.bralanor.pgwebview.R
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.communication.internal.eventbus.event.MinMaxWebviewEvent
import com.bralanor.pgwebview.communication.internal.eventbus.event.MinMaxWindowReqEvent
import com.bralanor.pgwebview.custom.PGWebView
import com.bralanor.pgwebview.enums.WebReqEventType
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.models.WebViewConfiguration
import com.bralanor.pgwebview.util.WebviewUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import java.util.concurrent.ExecutionException

/**
 * This is Fragment Class used to display Min Max Webview
 */
class OverlayMinMaxFragment : DialogFragment() {

    private var webView: PGWebView? = null
    private var minimizeButton: ImageView? = null
    private var closeButton: ImageView? = null

    /**
     * Identifies this overlay in every outgoing event and selects the JavaScript interfaces to
     * attach; when the arguments hold no id, the initial URL is used instead.
     */
    private var webviewId: String = ""
    private var webviewMetaData: String = ""
    private var currentURL: String = ""
    /**
     * Public so callers can see or set the minimized state; onStart, onResume and configureLayout
     * re-hide the dialog whenever this is true.
     */
    var isDialogHidden = false
    private var shouldShowMinimizeButton: Boolean = true
    private var shouldShowCloseButton: Boolean = true

    /**
     * Percent of the screen dimension, or one of the DIMENSION_ sentinels below; 90 means 90% of
     * screen width.
     */
    private var widthPercentageOfOriginal: Float = 90f
    private var heightPercentageOfOriginal: Float = 90f

    /**
     * Pixel sizes or MATCH_PARENT produced by setDialogDimenstions and applied by
     * refreshDialogDimension.
     */
    private var calculatedDialogWidth: Int = 0
    private var calculatedDialogHeight: Int = 0

    /**
     * Only assigned when arguments are present, so the fragment must be created with arguments or
     * configureWebview will fail on first access.
     */
    private lateinit var webViewConfiguration: WebViewConfiguration

    companion object {

        private val TAG = OverlayMinMaxFragment::class.java.simpleName

        const val WEBVIEW_ID = "webviewid"
        const val ARG_CUSTOM_WEB_VIEW_CONFIG = "custom_web_view_config"
        const val ARG_INITIAL_URL = "currentURL"
        const val ARG_WEBVIEW_METADATA = "metadata"
        const val ARG_SHOULD_SHOW_MINIMIZE_BUTTON = "show_minimize"
        const val ARG_SHOULD_SHOW_CLOSE_BUTTON = "show_close"

        const val ARG_WIDTH_AS_PERCENTAGE = "width_percentage"
        const val ARG_HEIGHT_AS_PERCENTAGE = "height_percentage"

        /**
         * Sentinel percentages compared exactly in deriveNewDimension: -1 fills the screen axis,
         * -2 keeps the window's current decor size.
         */
        const val DIMENSION_MATCH_PARENT = -1f
        const val DIMENSION_UNCHANGED = -2f

        private const val INVALID_DIMENSION = -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            currentURL = args.getString(ARG_INITIAL_URL, currentURL)
            // Falls back to the URL just read, so an overlay opened without an id is tracked by
            // its URL.
            webviewId = args.getString(WEBVIEW_ID, currentURL)
            webviewMetaData = args.getString(ARG_WEBVIEW_METADATA, webviewMetaData)
            shouldShowMinimizeButton = args.getBoolean(ARG_SHOULD_SHOW_MINIMIZE_BUTTON, shouldShowMinimizeButton)
            shouldShowCloseButton = args.getBoolean(ARG_SHOULD_SHOW_CLOSE_BUTTON, shouldShowCloseButton)
            widthPercentageOfOriginal = args.getFloat(ARG_WIDTH_AS_PERCENTAGE, widthPercentageOfOriginal)
            heightPercentageOfOriginal = args.getFloat(ARG_HEIGHT_AS_PERCENTAGE, heightPercentageOfOriginal)
            // A missing or null config string makes Gson return null, so a default
            // WebViewConfiguration is used.
            webViewConfiguration = Gson().fromJson(args.getString(ARG_CUSTOM_WEB_VIEW_CONFIG),
                    object : TypeToken<WebViewConfiguration>() {

                    }.type) ?: WebViewConfiguration()
        }
        // Must run before the dialog is created for the frameless theme to take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.OverlayDialogTheme)

        // First event of the sequence ON_CREATE, then CREATED from configureWebview, then LOADED
        // or LOADERROR from the client.
        sendWebviewEvent(MinMaxWebviewEvent(webviewId, WebviewEventType.ON_CREATE, JSONObject().apply {
            put("webviewId", webviewId)
            put("url", currentURL)
        }))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sizing waits until here because the dialog and its window exist only after the view is
        // created.
        configureLayout()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_overlay, container, false)

        webView = rootView.findViewById<View>(R.id.webview) as PGWebView
        minimizeButton = rootView.findViewById<View>(R.id.minimize) as ImageView
        closeButton = rootView.findViewById<View>(R.id.close) as ImageView
        // Settings, client and JavaScript interfaces are set up before the first load so they
        // apply to the initial page.
        configureWebview()
        configureMinimizeButton()
        configureCloseButton()
        webView?.loadUrl(currentURL)
        return rootView
    }


    /**
     * Nulling the field turns any later posted WebView action into a no-op instead of touching a
     * destroyed view.
     */
    override fun onDestroyView() {
        webView?.stopLoading()
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the window size from the new screen size, so a rotation keeps the same
        // percentages.
        setDialogDimenstions()
    }

    /**
     * MAIN_ORDERED delivers on the main thread through a queue, so WebView calls here run on the
     * UI thread even if the event was posted elsewhere; delivery only happens between onStart and
     * onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onRequest(event: MinMaxWindowReqEvent) {
        Log.e(TAG, "onRequested $event")
        when (event.webReqEventType) {

            WebReqEventType.EXECUTESCRIPT -> {
                // A null payload becomes an empty script; a payload missing the key makes
                // getString throw, as in the other branches.
                this.evaluateJS(event.id, event.payload?.getString("script") ?: "")
            }

            WebReqEventType.LOADURL -> {
                this.loadUrl(event.id, event.payload?.getString("url") ?: "")
            }

            WebReqEventType.LOADDATA -> {
                val data = event.payload?.getString("data") ?: ""
                val mimeType = event.payload?.getString("mimeType") ?: ""
                val encoding = event.payload?.getString("encoding") ?: ""
                val baseUrl = event.payload?.getString("baseUrl") ?: ""
                this.loadData(event.id, data, mimeType, encoding, baseUrl);
            }

            WebReqEventType.LOADHTML -> {
                val html = event.payload?.getString("html") ?: ""
                val baseUrl = event.payload?.getString("baseUrl") ?: ""
                this.loadHtml(event.id, html, baseUrl);
            }

            WebReqEventType.LOADFILE -> {
                this.loadFile(event.id, event.payload?.getString("filePath") ?: "")
            }

            WebReqEventType.STOPLOADING -> {
                this.stopLoading(event.id)
            }

            WebReqEventType.RELOAD -> {
                this.reload(event.id)
            }

            WebReqEventType.CANGOBACK -> {
                this.canGoBack(event.id)
            }

            WebReqEventType.CANGOFORWARD -> {
                this.canGoForward(event.id)
            }

            WebReqEventType.GOFORWARD -> {
                this.goForward(event.id)
            }

            WebReqEventType.GOBACK -> {
                this.goBack(event.id)
            }

            // MINIMIZE and MAXIMIZE use the same paths as the buttons, so they also post MINIMIZED
            // or MAXIMIZED.
            WebReqEventType.MINIMIZE -> {
                hideDialog()
            }

            WebReqEventType.MAXIMIZE -> {
                unhideDialog()
            }

            WebReqEventType.SETBACKGROUNDRESOURCE -> {
                this.setBackgroundResource(event.id, event.payload)
            }

            WebReqEventType.CLOSE -> {
                // performClick runs the listener set in configureCloseButton even when the button
                // is GONE, so CLOSE works with the close button hidden.
                closeButton?.performClick()
            }
            else -> {
                // Nothing right now
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Showing the fragment can show its dialog again, so a minimized overlay is hidden once
        // more here.
        if (isDialogHidden) {
            hideDialog()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration is tied to onStart/onStop, so requests posted while the fragment is stopped
        // are not received.
        EventBus.getDefault().register(this);
        // DialogFragment shows its dialog during super.onStart, so the minimized state has to be
        // re-applied afterwards.
        if (isDialogHidden) {
            hideDialog()
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this);
    }







    private fun onMinimizeButtonClicked() {
        hideDialog()
    }

    /**
     * Posts CLOSED before dismissing so listeners learn of the close; if the fragment has no
     * activity, neither happens.
     */
    private fun onCloseButtonClicked() {
        activity?.runOnUiThread {
            this.sendWebviewEvent(MinMaxWebviewEvent(webviewId, WebviewEventType.CLOSED))
            dismiss()
        }
    }


    private fun configureLayout() {
        setDialogDimenstions()
        if (isDialogHidden) {
            hideDialog()
        }

        // Soft-input mode is set only while attached; ADJUST_RESIZE shrinks the window when the
        // keyboard opens instead of covering the page.
        if (activity == null) return

        dialog?.run {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }






    /**
     * A helper method to request the browser to set the dimensions
     */
    fun setDimensionAsPercentage(widthPercentageOfOriginal: Float, heightPercentageOfOriginal: Float) {
        // Stored first so a later configureLayout uses the new values when the dialog does not
        // exist yet.
        this.widthPercentageOfOriginal = widthPercentageOfOriginal
        this.heightPercentageOfOriginal = heightPercentageOfOriginal
        setDialogDimenstions()
    }

    private fun setDialogDimenstions() {

        // Without a dialog nothing is computed; configureLayout will size it later from the stored
        // percentages.
        dialog ?: return
        // Throws if the fragment is not attached, since screen size is read from the activity.
        val screenWidth = WebviewUtil.getScreenWidth(this.activity ?: throw NullPointerException("null cannot be cast to non-null type android.app.Activity"))
        val screenHeight = WebviewUtil.getScreenHeight(this.activity ?: throw NullPointerException("null cannot be cast to non-null type android.app.Activity"))

        // The current decor size is only used by the DIMENSION_UNCHANGED case.
        val width: Int? = dialog?.window?.decorView?.width
        val height: Int? = dialog?.window?.decorView?.height

        if (width != null) {
            calculatedDialogWidth = deriveNewDimension(screenWidth.toFloat(), originalDimension = width.toFloat(), percentageOfOriginal = widthPercentageOfOriginal).toInt()
        }

        if (height != null) {
            calculatedDialogHeight = deriveNewDimension(screenHeight.toFloat(), originalDimension = height.toFloat(), percentageOfOriginal = heightPercentageOfOriginal).toInt()
        }
        refreshDialogDimension()
    }

    private fun refreshDialogDimension() {
        val params = dialog?.window ?: return
        params.setLayout(calculatedDialogWidth, calculatedDialogHeight)
        dialog?.window?.decorView?.requestLayout()
    }

    /**
     * Example: screen width 1080, percentage 90 gives 1080 * 90 / 100 = 972; percentage -1 gives
     * MATCH_PARENT (-1); percentage -2 returns originalDimension unchanged.
     */
    private fun deriveNewDimension(screenDimension: Float, originalDimension: Float, percentageOfOriginal: Float): Float {

        if (percentageOfOriginal == DIMENSION_MATCH_PARENT) {
            return ViewGroup.LayoutParams.MATCH_PARENT.toFloat()
        }

        if (percentageOfOriginal == DIMENSION_UNCHANGED) {
            return originalDimension
        }
        return screenDimension * percentageOfOriginal / 100
    }

    /**
     * Hides rather than dismisses, so the WebView and its page stay alive while minimized.
     */
    fun hideDialog() {
        isDialogHidden = true
        dialog?.hide()
        sendWebviewEvent(MinMaxWebviewEvent(webviewId, WebviewEventType.MINIMIZED))
    }

    /**
     * Clears the flag first so onStart and onResume stop re-hiding the dialog.
     */
    fun unhideDialog() {
        isDialogHidden = false
        dialog?.show()
        sendWebviewEvent(MinMaxWebviewEvent(webviewId, WebviewEventType.MAXIMIZED))
    }

    private fun configureMinimizeButton() {
        // GONE, not INVISIBLE, so a hidden button takes no layout space.
        minimizeButton?.visibility = if (shouldShowMinimizeButton) View.VISIBLE else View.GONE
        minimizeButton?.setOnClickListener {
            onMinimizeButtonClicked()
        }
    }

    private fun configureCloseButton() {
        closeButton?.visibility = if (shouldShowCloseButton) View.VISIBLE else View.GONE
        closeButton?.setOnClickListener {
            onCloseButtonClicked()
        }
    }

    private fun loadUrl(id: String, url: String) {

        // With enableEvaluateJs set, a javascript: URL is run through evaluateJavascript under
        // webviewId; otherwise every URL, including javascript: ones, goes to loadUrl.
        if (webViewConfiguration.enableEvaluateJs == true && url.startsWith("javascript:")) {
            this.evaluateJS(webviewId, url)
        } else {
            activity?.runOnUiThread {
                webView?.loadUrl(url)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebview() {

        webView?.settings?.apply {
            domStorageEnabled = webViewConfiguration.domStorageEnabled
            javaScriptEnabled = webViewConfiguration.javaScriptEnabled
            // The user agent string comes straight from the configuration.
            userAgentString = webViewConfiguration.customUserAgent
            loadsImagesAutomatically = true
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // The subclass adds a scroll to the top after the base client posts LOADED.
        webView?.webViewClient = object : OverlayWebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                view.scrollTo(0, 0)
            }
        }

        activity?.run {
            // Interfaces are registered elsewhere under this webviewId; a null list attaches none.
            val jsInterfaceList = WebviewRequestEventHandler.getJsInterfaceList(webviewId)
            jsInterfaceList?.let{
                for (jsInterface in it) {
                    webView?.addJavascriptInterface(jsInterface.jsClass, jsInterface.jsName)
                }
            }
        }
        // Passes the WebView itself so receivers can hold a reference to it.
        sendWebviewEvent(MinMaxWebviewEvent(webviewId, WebviewEventType.CREATED, null, webView))
    }

    /**
     * The id argument is not used; the script's result callback is null, so nothing is returned to
     * the requester.
     */
    private fun evaluateJS(id: String, value: String) {
        activity?.run {
            this.runOnUiThread {
                webView?.evaluateJavascript(value, null)
            }
        }
    }

    private fun loadData(id: String, data: String, mimeType: String, encoding: String, baseUrl: String) {
        activity?.run {
            this.runOnUiThread {
                // The trailing null history URL is passed to loadDataWithBaseURL.
                webView?.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, null)
            }
        }
    }

    private fun loadHtml(id: String, html: String, baseUrl: String) {
        activity?.run {
            this.runOnUiThread {
                // Null mime type and encoding leave them to the WebView's defaults.
                webView?.loadDataWithBaseURL(baseUrl, html, null, null, null)
            }
        }
    }

    private fun loadFile(id: String, filePath: String) {
        activity?.run {
            this.runOnUiThread {
                webView?.loadUrl(filePath)
            }
        }
    }

    private fun stopLoading(id: String) {
        activity?.run {
            this.runOnUiThread {
                webView?.stopLoading()
            }
        }
    }

    private fun reload(id: String) {
        activity?.run {
            this.runOnUiThread {
                webView?.reload()
            }
        }
    }

    /**
     * Reads the WebView directly rather than posting, so it relies on being called on the main
     * thread, as onRequest is; a null WebView counts as false.
     */
    private fun canGoBack(id: String): Boolean {
        var canGo = false
        try {
            val webViewCanGoBack = webView?.canGoBack() == true
            if (webViewCanGoBack == true) {
                canGo = true
            }
        } catch (e: ExecutionException) {
            canGo = false
        } catch (e: InterruptedException) {
            canGo = false
        }
        // The answer goes back as an event under the request's id with the key value, since the
        // subscriber cannot return it.
        sendWebviewEvent(MinMaxWebviewEvent(id, WebviewEventType.CANGOBACK, JSONObject().put("value", canGo)))
        return canGo
    }

    private fun canGoForward(id: String): Boolean {
        var canGo = false
        try {
            val webViewCanGoForward = webView?.canGoForward() == true
            if (webViewCanGoForward == true) {
                canGo = true
            }
        } catch (e: ExecutionException) {
            canGo = false
        } catch (e: InterruptedException) {
            canGo = false
        }
        // Same reply shape as canGoBack, under CANGOFORWARD.
        sendWebviewEvent(MinMaxWebviewEvent(id, WebviewEventType.CANGOFORWARD, JSONObject().put("value", canGo)))
        return canGo
    }

    private fun goForward(id: String) {
        activity?.run {
            this.runOnUiThread {
                webView?.goForward()
            }
        }
    }

    private fun goBack(id: String) {
        goBackWebView();
    }

    /**
     * With no history left, going back closes the overlay instead, posting CLOSED and dismissing.
     */
    private fun goBackWebView() {
        if (webView?.canGoBack() == true) {
            Log.i(TAG, "BACK BUTTON : can go back")
            webView?.goBack()
        } else {
            Log.i(TAG, "BACK BUTTON : can not go back, Finish")
            onCloseButtonClicked()
        }
    }

    private fun setBackgroundResource(id: String, payload: JSONObject?) {
        try {
            // A null payload throws here and is caught below; a missing resId gives 0, which on a
            // View clears the background.
            val resId = payload!!.optInt("resId")
            activity?.run {
                this.runOnUiThread {
                    webView?.setBackgroundResource(resId)
                }
            }

        } catch (e: Exception) {
            Log.e(TAG, "setBackgroundResource :: Exception while parsing the Resource Id")
            e.printStackTrace()
        }
    }

    /**
     * Every outgoing event goes through the default EventBus, so any subscriber to
     * MinMaxWebviewEvent receives it.
     */
    private fun sendWebviewEvent(eventObject: Any) {
        EventBus.getDefault().post(eventObject)
    }


    /**
     * Inner so its callbacks can read webviewId, currentURL and activity and call
     * sendWebviewEvent.
     */
    inner open class OverlayWebViewClient : WebViewClient {

        constructor() {
            configure()
        }

        private val TAG = OverlayWebViewClient::class.java.simpleName

        private var interceptReq = false
        private var shouldRemoveAccessories: Boolean = false
        private var hideAccessoriesScript: String? = null
        private var overlayHeader: String? = null
        private var overlayBafHeader: String? = null
        private var overlayFooter: String? = null
        private val PAGE_LOAD_TIMEOUT: Long = 30000
        /**
         * Created on the thread that builds the client, which is the main thread from
         * onCreateView.
         */
        private val handler: Handler = Handler()


        private fun configure() {
            // The class names are taken from the fields at the moment configure runs from the
            // constructor, and the script is only loaded when shouldRemoveAccessories is set.
            this.hideAccessoriesScript =
                    """javascript:document.addEventListener("DOMContentLoaded", function(event) {document.getElementsByClassName('$overlayHeader')[0].style.display = 'none';document.getElementsByClassName('$overlayFooter')[0].style.display = 'none';var temp = document.getElementsByClassName('$overlayBafHeader');temp[0].innerHTML='';});"""

        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Clears anything still queued on the handler from onPageStarted once the page has
            // finished.
            handler.removeCallbacksAndMessages(null)
            sendWebviewEvent(MinMaxWebviewEvent(webviewId, WebviewEventType.LOADED, JSONObject().apply {
                put("webviewId", webviewId)
                put("url", url)
            }))
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (shouldRemoveAccessories) {
                view.loadUrl(hideAccessoriesScript!!)
            }

            handler.postDelayed(Runnable { }, PAGE_LOAD_TIMEOUT)

        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)

            val messageData = JSONObject()
            // errorCode and description are only added from API 23 (M) on; putting a null value
            // removes the key, so a null error or request leaves that key out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                messageData.put("errorCode", error?.errorCode)
                messageData.put("description", error?.description)
            }
            messageData.put("failingUrl", request?.url)
            sendWebviewEvent(MinMaxWebviewEvent(webviewId, WebviewEventType.LOADERROR, messageData))
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {

            try {
                // Returning true tells the WebView the app has handled the URL, so it does not
                // navigate there itself.
                url?.run {
                    if (url.startsWith("mailto:")) {
                        val mailTo = Uri.parse(url)
                        val emailIntent = Intent(Intent.ACTION_SENDTO)
                        emailIntent.data = mailTo

                        view.stopLoading()

                        // mailto: links open a chooser of apps that handle ACTION_SENDTO for the
                        // parsed address.
                        startActivity(Intent.createChooser(emailIntent, "Send email"))
                        return true
                    } else {
                        if (url.startsWith("tel:")) {
                            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                            view.stopLoading()
                            // tel: links start an ACTION_VIEW intent for the same URI.
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            return true
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "shouldOverrideUrlLoading :: Got crash :: Crash")
                e.printStackTrace()
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        /**
         * Called on a background thread, so loading the script is posted to the activity's UI
         * thread.
         */
        override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
            if (!interceptReq) {
                return super.shouldInterceptRequest(view, url)
            } else {
                if (shouldRemoveAccessories) {
                    activity?.run {
                        this.runOnUiThread {
                            view.loadUrl(hideAccessoriesScript!!)
                        }
                    }
                }
            }
            return super.shouldInterceptRequest(view, url)
        }

        /**
         * Returning true tells the system the app has dealt with the dead renderer, so the app
         * process is not killed along with it.
         */
        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail): Boolean {
            Log.e(OverlayMinMaxFragment.TAG, "onRenderProcessGone ::  Stopping WebView crash :: Webview Id is :: $webviewId" + " :: Crash Details are :: ${detail.rendererPriorityAtExit()}")

            // Reports the initial URL, not the page that was showing when the renderer died.
            sendWebviewEvent(MinMaxWebviewEvent(webviewId, WebviewEventType.WEBVIEW_CRASH, JSONObject().apply {
                put("webviewId", webviewId)
                put("url", currentURL)
            }))

            // Detaching the dead WebView from its parent keeps it from being drawn or reused
            // before the dialog is dismissed.
            if(view != null){
                val parent = view.parent
                if (parent != null && parent is ViewGroup) {
                    parent.removeView(view)
                }
            }
            onCloseButtonClicked()
            return true
        }

        private fun closeWebview(currentWebview: WebView?) {

        }
    }
}
