/*
 * Adapts one wrapped object to several callback interfaces: each override casts [a] to the type
 * its interface needs and hands the call on, so calling a method whose cast does not fit the
 * wrapped object throws ClassCastException. Most overrides are one-line forwards. onChanged holds
 * the real logic: it reacts to states emitted to a B2bPgActivity by opening an external app
 * through a VIEW intent, loading a URL in the activity's web view, reporting an error code, or
 * finishing with a transaction result. then takes two tasks from the wrapped config object and
 * chains a continuation built from both.
 */
package androidx.camera.camera2.internal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings

import androidx.lifecycle.Observer

import com.cashfree.pg.core.api.network.request.INetworkDetails
import com.cashfree.pg.network.INetworkChecks
import com.cashfree.pg.ui.hidden.checkout.dialog.UPIAppsBottomSheetDialog
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity

import java.io.IOException

import org.apache.commons.io.function.IOConsumer
import org.apache.commons.io.output.ProxyOutputStream

/**
 * Shared callback that forwards each interface call to the receiver held in [a].
 */
public class V0(@JvmField val a: Any) : INetworkChecks, UPIAppsBottomSheetDialog.UPIAdapter.UPIAppSelectListener,
    com.google.firebase.crashlytics.internal.analytics.a_2, SuccessContinuation<Any?, Any?>, Observer<Any?>,
    IOConsumer<Any?> {

    override fun a(bundle: Bundle?) {
        (a as com.google.firebase.crashlytics.a_2).a.a(bundle)
    }

    /**
     * The argument must be an IOException or null; any other type fails the cast before
     * ProxyOutputStream.a runs.
     */
    override fun accept(t: Any?) {
        ProxyOutputStream.a(a as ProxyOutputStream, t as IOException?)
    }

    override fun andThen(after: IOConsumer<in Any?>): IOConsumer<Any?> =
        org.apache.commons.io.function.a_2.a(this, after)

    override fun isNetworkConnected(): Boolean = (a as INetworkDetails).isNetworkConnected()

    /**
     * Only two state kinds are acted on: b_3 carries a response to handle, and a_2 carries a final
     * result that ends the activity. Any other state, including null, is ignored.
     */
    override fun onChanged(value: Any?) {
        val activity = a as B2bPgActivity
        val state = value as oohtx.b_2?
        B2bPgActivity.n
        if (state is oohtx.b_2.b_3) {
            val response = state.a
            jmjou.a_2.d("PgActivity", "handling api response: $response")
            // Branches are tried top to bottom and at most one runs; a response matching none of
            // them does nothing. The first two report an error through activity.y with a code and
            // the response's own detail.
            when {
                response is oohtx.a_2.c -> activity.y("ERROR_B2B_API_RETURNED_ERROR", response.b)
                response is oohtx.a_2.a_3 -> activity.y("ERROR_SDK_NOT_ABLE_TO_PARSE_B2B_RESPONSE", response.a)
                response is oohtx.a_2.b_2 -> {
                    val uri = Uri.parse(response.a)
                    val targetPackage = response.b
                    // A non-blank target package may be launched once. A null or blank one is
                    // recorded through raldario.c.f and reported with
                    // ERROR_TARGET_APP_PACKAGE_NAME_IS_NULL.
                    if (targetPackage != null && targetPackage.isNotBlank()) {
                        // l becomes true only after startActivityForResult below returns. A
                        // repeated emission of a launchable response on the same activity instance
                        // therefore logs and stops instead of starting the app a second time.
                        if (activity.l) {
                            jmjou.a_2.d("PgActivity", "app intent was already launched")
                            return
                        }
                    } else {
                        if (activity.m_2 == null) {
                            throw UninitializedPropertyAccessException(
                                "lateinit property b2BPgBaseViewModel has not been initialized"
                            )
                        }
                        raldario.c.f(uri?.toString(), targetPackage, "TARGET_APP_PACKAGE_NAME_NULL")
                        jmjou.a_2.d("PgActivity", "Target app package name is null")
                        activity.y("ERROR_TARGET_APP_PACKAGE_NAME_IS_NULL", null)
                    }
                    val intent = Intent("android.intent.action.VIEW", uri)
                    intent.setPackage(targetPackage)
                    // Checked before resolving, so no external app is started from an activity
                    // that is already closing.
                    if (activity.isFinishing) {
                        jmjou.a_2.d("PgActivity", "activity is finishing, cannot launch intent")
                        return
                    }
                    // resolveActivity returns null when no installed activity accepts this VIEW
                    // URI inside the given package. That case falls through to the
                    // INTENT_RESOLVE_ACTIVITY_NULL report below.
                    if (intent.resolveActivity(activity.packageManager) != null) {
                        val uriString = uri?.toString()
                        var merchantPackage: String? = null
                        // merchantAppId is the host package name only when both e_3 and
                        // lorrelio.a_2.a are non-null. Otherwise it is "", so no map value is null
                        // for that key.
                        if (activity.e_3 != null) {
                            val context: Context? = lorrelio.a_2.a
                            if (context != null) {
                                merchantPackage = context.packageName
                            }
                        }
                        val params = mapOf(
                            "intentUri" to uriString,
                            "targetPackageName" to targetPackage,
                            "merchantAppId" to (merchantPackage ?: "")
                        )
                        // An exception while building or sending the event is only logged, so
                        // analytics trouble never blocks the launch that follows.
                        try {
                            val tracker: lorrelio.c = lorrelio.f.c().d(lorrelio.c::class.java)
                            val event: wlgrx.n = tracker.e("B2B_PG_OPEN_APP_FOR_INTENT_SUCCESS")
                            for ((key, param) in params) {
                                event.c(param, key)
                            }
                            tracker.a(event)
                        } catch (e: Exception) {
                            jmjou.a_2.a.c("EventDebug", "error in send event", e)
                        }
                        jmjou.a_2.d("PgActivity", "starting app $targetPackage")
                        // 725 is the request code this launch's result will carry back to the
                        // activity.
                        activity.startActivityForResult(intent, 725)
                        activity.l = true
                        return
                    }
                    jmjou.a_2.d("PgActivity", "$targetPackage cannot resolve intent")
                    if (activity.m_2 == null) {
                        throw UninitializedPropertyAccessException(
                            "lateinit property b2BPgBaseViewModel has not been initialized"
                        )
                    }
                    raldario.c.f(uri?.toString(), targetPackage, "INTENT_RESOLVE_ACTIVITY_NULL")
                    activity.y("ERROR_APP_NOT_FOUND_WITH_GIVEN_PACKAGE_NAME", null)
                }
                // Matched by equality with the single value d.a rather than by type.
                response == oohtx.a_2.d.a -> {
                    val viewModel = activity.m_2 ?: throw UninitializedPropertyAccessException(
                        "lateinit property b2BPgBaseViewModel has not been initialized"
                    )
                    try {
                        val tracker: lorrelio.c = lorrelio.f.c().d(lorrelio.c::class.java)
                        tracker.a(tracker.e("B2B_PG_HANDLE_COLLECT"))
                    } catch (e: Exception) {
                        jmjou.a_2.a.c("EventDebug", "error in send event", e)
                    }
                    // Posts an a_2 state carrying "OK" and false. The a_2 branch of this method
                    // maps a false flag to RESULT_OK.
                    viewModel.f_3.n(oohtx.b_2.a_2("OK", false))
                }
                response is oohtx.a_2.e -> {
                    val url: String = response.a
                    var merchantPackage: String? = null
                    if (activity.e_3 != null) {
                        val context: Context? = lorrelio.a_2.a
                        if (context != null) {
                            merchantPackage = context.packageName
                        }
                    }
                    // merchantAppId follows the same rule as in the app-launch branch: it is the
                    // host package name only when both e_3 and lorrelio.a_2.a are non-null, and ""
                    // otherwise.
                    val params = mapOf(
                        "url" to url,
                        "merchantAppId" to (merchantPackage ?: "")
                    )
                    try {
                        val tracker: lorrelio.c = lorrelio.f.c().d(lorrelio.c::class.java)
                        val event: wlgrx.n = tracker.e("B2B_PG_WEBVIEW_OPENING_STARTED")
                        for ((key, param) in params) {
                            event.c(param, key)
                        }
                        tracker.a(event)
                    } catch (e: Exception) {
                        jmjou.a_2.a.c("EventDebug", "error in send event", e)
                    }
                    // The URL must be non-blank and must also pass appupdate.e.k before the web
                    // view is made visible. Any other URL, including "", is reported as
                    // unsupported with the URL attached.
                    if (!url.isBlank() && com.google.android.play.core.appupdate.e.k(url)) {
                        activity.d_3.visibility = View.VISIBLE
                        jmjou.a_2.d("PgActivity", "opening in wv")
                        // Default cache mode is set on every load, just before loadUrl.
                        activity.d_3.settings.cacheMode = WebSettings.LOAD_DEFAULT
                        activity.d_3.loadUrl(url)
                        return
                    }
                    activity.y("ERROR_UNSUPPORTED_WEB_VIEW_URL_ERROR", url)
                }
            }
        } else if (state is oohtx.b_2.a_2) {
            val txnResult = state.a
            val intent = Intent()
            intent.putExtra("key_txn_result", txnResult)
            val extras = state.c
            if (extras != null) {
                // putExtras runs after putExtra, so an extras bundle that has its own
                // key_txn_result entry replaces the result stored just above.
                intent.putExtras(extras)
            }
            val cancelled = state.b
            jmjou.a_2.d("PgActivity", "exiting, was cancelled = $cancelled, key_txn_result = $txnResult")
            // Only cancelled == true gives RESULT_CANCELED; false and null both give RESULT_OK.
            activity.x(if (cancelled == true) Activity.RESULT_CANCELED else Activity.RESULT_OK, intent)
        }
    }

    override fun onSelect(subPackage: String?, visibleName: String?, packageName: String?) {
        UPIAppsBottomSheetDialog.c(a as UPIAppsBottomSheetDialog, subPackage, visibleName, packageName)
    }

    /**
     * Both tasks are read from the wrapped object's c and d before Tasks.h combines them. The
     * continuation receives the two original tasks as well, so it can read each one's result
     * separately. The combined task is chained on remoteConfig.b.
     */
    override fun then(result: Any?): Task<Any?> {
        val remoteConfig = a as com.google.firebase.remoteconfig.e
        val firstConfigTask: Task<com.google.firebase.remoteconfig.internal.f> = remoteConfig.c.b()
        val secondConfigTask: Task<com.google.firebase.remoteconfig.internal.f> = remoteConfig.d.b()
        val combinedTasks = Tasks.h(firstConfigTask, secondConfigTask)
        val continuation = com.google.firebase.remoteconfig.d(remoteConfig, firstConfigTask, secondConfigTask)
        return combinedTasks.i(remoteConfig.b, continuation)
    }
}
