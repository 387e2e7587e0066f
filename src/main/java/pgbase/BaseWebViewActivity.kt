/*
 * Base activity for a payment screen that fills its whole content with one WebView. onCreate picks
 * up the factory, creates the WebView, sets it as the content and only then calls setupWebView.
 * Subclasses supply the success, failure and web-result callbacks and may override setupWebView.
 * handleResult ends the screen, and launchDeepLinkActivity opens another app and waits for its
 * result.
 */
package pgbase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.webkit.WebView
import androidx.activity.ComponentActivity
import jmjou.Logger
import lorrelio.ObjectFactory
import lorrelio.UpiAppHelper

/**
 * A payment screen hosting one WebView; the result goes back to the caller under "key_txn_result".
 */
abstract class BaseWebViewActivity : ComponentActivity() {
    /**
     * Assigned in onCreate before setupWebView runs, so an overriding setupWebView can use it.
     */
    lateinit var webView: WebView

    lateinit var objectFactory: ObjectFactory

    abstract fun onPgSuccess(orderId: String?, transactionId: String?, response: String?)

    abstract fun onPgFailure(errorCode: String?, errorMessage: String?, errorDetails: String?)

    abstract fun handleWebViewResult(response: String?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as? cast turns a missing extra, or one of another type, into null, and
        // UpiAppHelper's factory is used instead. A factory passed in the extra arrives as a fresh
        // instance that shares companion state.
        objectFactory = intent?.getParcelableExtra<Parcelable>("data_factory") as? ObjectFactory
            ?: UpiAppHelper.getObjectFactory()
        webView = WebView(this)
        setContentView(webView)
        // Runs after setContentView, so an override sees the WebView already attached.
        setupWebView()
    }

    open fun setupWebView() {
        // An override that skips super leaves JavaScript off.
        webView.settings.javaScriptEnabled = true
    }

    fun showLoading() {
        Logger.d("PgActivity", "loading")
    }

    /**
     * A cancel is returned as RESULT_CANCELED, anything else as RESULT_OK.
     */
    fun handleResult(data: String?, isUserCancelled: Boolean) {
        val intent = Intent().putExtra("key_txn_result", data)
        setResult(if (isUserCancelled) Activity.RESULT_CANCELED else Activity.RESULT_OK, intent)
        finish()
    }

    fun launchDeepLinkActivity(intent: Intent, clientOrderId: String?) {
        Logger.d("PgActivity", "opening app for order $clientOrderId")
        // The other app's result arrives in onActivityResult under request code 725.
        startActivityForResult(intent, 725)
    }
}
