/*
 * Adapts a single target object b to many callback interfaces at once, so the same class can be
 * handed to live-data observers, task listeners, future resolvers, network checks and a list-item
 * listener. Only onChanged and isNetworkConnected read a_4 to pick a branch; the other overrides
 * cast b to one fixed type and ignore a_4. The longest path, onChanged with a non-zero code,
 * drives a payment activity from view-model states: API responses open a web view, launch another
 * app by intent or report an error, and a final state ends the activity with a result intent.
 */
package androidx.camera.camera2.internal

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings

import androidx.concurrent.futures.CallbackToFutureAdapter

import com.cashfree.pg.core.api.network.request.INetworkDetails
import com.cashfree.pg.core.api.ui.PaymentInitiationData
import com.cashfree.pg.core.hidden.CFPaymentService
import com.cashfree.pg.network.INetworkChecks
import com.cashfree.pg.ui.hidden.checkout.dialog.QuickCheckoutBottomSheetDialog
import com.bralanor.coregame.common.upgrade.InAppUpdatePoker
import com.google.android.gms.tasks.Task
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity

import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroidOptions

import java.io.File

import kotlin.jvm.functions.Function1

/**
 * Callers choose a_4 together with b; a pair whose b does not match the cast in the method that
 * runs throws ClassCastException.
 */
class I(
    @JvmField val b: Any?,
    @JvmField val a_4: Int,
) : androidx.lifecycle.y<Any?>, h0.a, CallbackToFutureAdapter.Resolver<Void?>, INetworkChecks,
        QuickCheckoutBottomSheetDialog.QuickCheckoutAdapter.QuickCheckoutItemListener,
        com.google.android.gms.tasks.e<Any?>, com.google.android.gms.tasks.d,
        com.google.firebase.crashlytics.internal.analytics.a,
        com.google.android.gms.tasks.f<Any?, Any?>, io.sentry.util.f.a<Any> {
    override fun onChanged(o: Any?) {
        when (a_4) {
            0 -> {
                // Code 0 passes o unchanged to n on the forward target.
                val forwardTarget = b as J.a<Any?, Void?>
                forwardTarget.n(o)
            }
            else -> {
                val activity = b as B2bPgActivity
                // state may be null; null or any unlisted state matches no branch, so nothing
                // happens.
                val state = o as oohtx.b?
                when (state) {
                    is oohtx.b.b_2 -> {
                        val response = state.a
                        jmjou.a.d("PgActivity", "handling api response: " + response)
                        when (response) {
                            is oohtx.a.c -> {
                                activity.y("ERROR_B2B_API_RETURNED_ERROR", response.b)
                            }
                            is oohtx.a.e -> {
                                val url = response.a
                                // merchantAppId is read only when e_3 is set, and a null value
                                // ends up as an empty string in the params.
                                val merchantAppId = if (activity.e_3 != null) {
                                    lorrelio.a.a_4?.packageName
                                } else null
                                val params = kotlin.collections.I.f(
                                    kotlin.Pair("url", url),
                                    kotlin.Pair("merchantAppId", merchantAppId ?: "")
                                )
                                // Building and sending the event is wrapped so any exception is
                                // only logged under EventDebug and never stops the URL handling
                                // below.
                                try {
                                    val eventService = lorrelio.f.c().d(lorrelio.c::class.java)
                                    val event = eventService.e("B2B_PG_WEBVIEW_OPENING_STARTED")
                                    for ((key, value) in params) {
                                        // event.c takes the value first and the key second.
                                        event.c(value, key)
                                    }
                                    eventService.a(event)
                                } catch (ex: Exception) {
                                    jmjou.a.a.c("EventDebug", "error in send event", ex)
                                }
                                // The URL must be non-blank and pass r.d before it loads;
                                // otherwise y reports the unsupported-URL error with the URL as
                                // detail.
                                if (url.isNotBlank() && com.google.android.play.core.integrity.r.d(url)) {
                                    activity.d_3.visibility = View.VISIBLE
                                    jmjou.a.d("PgActivity", "opening in wv")
                                    // LOAD_DEFAULT lets the web view use its cache under the
                                    // normal HTTP cache rules.
                                    activity.d_3.settings.cacheMode = WebSettings.LOAD_DEFAULT
                                    activity.d_3.loadUrl(url)
                                } else {
                                    activity.y("ERROR_UNSUPPORTED_WEB_VIEW_URL_ERROR", url)
                                }
                            }
                            is oohtx.a.b -> {
                                val uri = Uri.parse(response.a)
                                val targetAppPackageName = response.b

                                // With a package name present and k already true, onChanged
                                // returns early, so the intent is not launched twice for this
                                // activity.
                                if (!targetAppPackageName.isNullOrBlank()) {
                                    if (activity.k) {
                                        jmjou.a.d("PgActivity", "app intent was already launched")
                                        return
                                    }
                                } else {
                                    // A null or blank package name requires l to be set, then c.f
                                    // records the URI and package with the tag
                                    // TARGET_APP_PACKAGE_NAME_NULL, and y reports the error.
                                    if (activity.l == null) {
                                        throw UninitializedPropertyAccessException("lateinit property b2BPgBaseViewModel has not been initialized")
                                    }
                                    raldario.c.f(uri?.toString(), targetAppPackageName, "TARGET_APP_PACKAGE_NAME_NULL")
                                    jmjou.a.d("PgActivity", "Target app package name is null")
                                    activity.y("ERROR_TARGET_APP_PACKAGE_NAME_IS_NULL", null)
                                }
                                // setPackage limits the ACTION_VIEW intent to activities in the
                                // target package.
                                val packageIntent = Intent(Intent.ACTION_VIEW, uri).apply {
                                    setPackage(targetAppPackageName)

                                }
                                // A finishing activity only logs; no intent is started and k stays
                                // unchanged.
                                if (activity.isFinishing) {
                                    jmjou.a.d("PgActivity", "activity is finishing, cannot launch intent")
                                } else {
                                    // resolveActivity returns null when no activity in that
                                    // package handles the intent, which leads to the app-not-found
                                    // branch.
                                    if (packageIntent.resolveActivity(activity.packageManager) != null) {
                                        val intentUri = uri?.toString()
                                        val merchantAppId = if (activity.e_3 != null) {
                                            lorrelio.a.a_4?.packageName
                                        } else null
                                        val params = kotlin.collections.I.f(
                                            kotlin.Pair("intentUri", intentUri),
                                            kotlin.Pair("targetPackageName", targetAppPackageName),
                                            kotlin.Pair("merchantAppId", merchantAppId ?: "")
                                        )
                                        try {
                                            val eventService = lorrelio.f.c().d(lorrelio.c::class.java)
                                            val event = eventService.e("B2B_PG_OPEN_APP_FOR_INTENT_SUCCESS")
                                            for ((key, value) in params) {
                                                event.c(value, key)
                                            }
                                            eventService.a(event)
                                        } catch (ex: Exception) {
                                            jmjou.a.a.c("EventDebug", "error in send event", ex)
                                        }
                                        jmjou.a.d("PgActivity", "starting app " + targetAppPackageName)
                                        activity.startActivityForResult(packageIntent, 725)
                                        // k is set only after startActivityForResult returns, so a
                                        // later state for this activity hits the early return
                                        // above.
                                        activity.k = true
                                    } else {
                                        jmjou.a.d("PgActivity", targetAppPackageName + " cannot resolve intent")
                                        if (activity.l == null) {
                                            throw UninitializedPropertyAccessException("lateinit property b2BPgBaseViewModel has not been initialized")
                                        }
                                        raldario.c.f(
                                            uri?.toString(),
                                            targetAppPackageName,
                                            "INTENT_RESOLVE_ACTIVITY_NULL"
                                        )
                                        activity.y(
                                            "ERROR_APP_NOT_FOUND_WITH_GIVEN_PACKAGE_NAME",
                                            null
                                        )
                                    }
                                }
                            }
                            // oohtx.a.d is matched by equality, not by an is check, unlike the
                            // other response kinds.
                            oohtx.a.d -> {
                                val viewModel = activity.l

                                if (viewModel == null) {
                                    throw UninitializedPropertyAccessException("lateinit property b2BPgBaseViewModel has not been initialized")
                                }
                                try {
                                    val eventService = lorrelio.f.c().d(lorrelio.c::class.java)
                                    eventService.a(eventService.e("B2B_PG_HANDLE_COLLECT"))
                                } catch (ex: Exception) {
                                    jmjou.a.a.c("EventDebug", "error in send event", ex)
                                }
                                // A new oohtx.b.a state with the message OK and the flag false is
                                // posted to the view model's f_3.
                                viewModel.f_3.n(oohtx.b.a("OK", false))
                            }
                            is oohtx.a.a_2 -> {
                                activity.y("ERROR_SDK_NOT_ABLE_TO_PARSE_B2B_RESPONSE", response.a)
                            }
                        }
                    }
                    is oohtx.b.a -> {
                        val b2BPgSDKResponse = state.a
                        val wasCancelled = state.b
                        val payload = state.c
                        // The result intent carries the response under key_txn_result and also
                        // gets every extra from payload when it is non-null.
                        val intent = Intent().apply {
                            putExtra("key_txn_result", b2BPgSDKResponse)
                            if (payload != null) {
                                putExtras(payload)
                            }
                        }

                        jmjou.a.d(
                            "PgActivity",
                            "exiting, was cancelled = $wasCancelled, key_txn_result = $b2BPgSDKResponse"
                        )
                        // 0 is Activity.RESULT_CANCELED and -1 is RESULT_OK; a null wasCancelled
                        // counts as not cancelled, so it yields -1.
                        activity.x(intent, if (wasCancelled == true) 0 else -1)
                    }
                }
            }
        }
    }

    override fun b() {
        val session = b as s0
        // The state check and the j call both run under the session.a lock, so the state cannot
        // change between them under that lock; any state but OPENED does nothing.
        synchronized(session.a) {
            if (session.l == s0.c.OPENED) {
                session.j(session.g_3)
            }
        }
    }

    override fun c(bundle: Bundle) {
        val analyticsConnector = b as com.google.firebase.crashlytics.a
        // The bundle is passed unchanged to a.c on the connector.
        analyticsConnector.a.c(bundle)
    }
    override fun onFailure(e: Exception) {
        val inAppUpdatePoker = b as InAppUpdatePoker
        // Both the poker and the failure go to the static b.
        InAppUpdatePoker.b(inAppUpdatePoker, e)
    }

    override fun isNetworkConnected(): Boolean {
        // Code 4 asks the payment service through its static d; every other code casts b to
        // INetworkDetails and reads its isNetworkConnected.
        return when (a_4) {
            4 -> {
                val paymentService = b as CFPaymentService
                CFPaymentService.d(paymentService)
            }
            else -> {
                val network = b as INetworkDetails
                network.isNetworkConnected;
            }
        }
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Void?>): Any? {
        val reader = b as androidx.camera.core.r0
        // The completer is stored in k while a_4 is held; the returned string only labels the
        // future for debugging, as CallbackToFutureAdapter uses it.
        synchronized(reader.a_4) {
            reader.k = completer
            return "ProcessingImageReader-close"
        }
    }

    override fun onSelect(data: PaymentInitiationData?) {
        val qcBottomSheetDialog = b as QuickCheckoutBottomSheetDialog
        QuickCheckoutBottomSheetDialog.b(qcBottomSheetDialog, data)
    }

    override fun onSuccess(it: Any?) {
        val iFun = b as Function1<Any?, Void?>
        // The function's result is discarded; onSuccess returns nothing.
        iFun.invoke(it)
    }

    /**
     * The incoming o1 is ignored; the returned task is built only from the two tasks from c_3.b()
     * and d.b(), which go to i.h and to the continuation d, chained by i on remoteConfig.b.
     */
    override fun then(o1: Any?): Task<Any?> {
        val remoteConfig = b as com.google.firebase.remoteconfig.e
        val fetchedConfigsTask = remoteConfig.c_3.b()
        val fetchedTemplatesTask = remoteConfig.d.b()
        val combinedTask = com.google.android.gms.tasks.i.h(fetchedConfigsTask, fetchedTemplatesTask)
        val continuation =
            com.google.firebase.remoteconfig.d(remoteConfig, fetchedConfigsTask, fetchedTemplatesTask)
        return combinedTask.i(remoteConfig.b, continuation) as Task<Any?>
    }

    /**
     * Returns true once for an existing startup_crash file in the outbox, deleting it as it is
     * read, so a second call returns false if the delete worked. A null outbox path or any
     * Throwable gives false, and the Boolean is returned boxed as Any.
     */
    override fun a(): Any {
        val options = b as SentryAndroidOptions

        var didStartupCrash = false;
        val outboxPath = options.getOutboxPath();
        if (outboxPath == null) {
            options.getLogger().log(SentryLevel.DEBUG, "Outbox path is null, the startup crash marker file does not exist");
            return false;
        } else {
            val startupCrashMarkerFile = File(outboxPath, "startup_crash");
            try {
                val exists = startupCrashMarkerFile.exists();
                // A failed delete is only logged; the result is still true, and the file stays for
                // the next call.
                if (exists && !startupCrashMarkerFile.delete()) {
                    options
                        .getLogger()
                        .log(SentryLevel.ERROR, "Failed to delete the startup crash marker file. %s.", startupCrashMarkerFile.getAbsolutePath());
                }
                // Reached only if exists and delete did not throw; a throw leaves didStartupCrash
                // false.
                didStartupCrash = exists;
            } catch (t: Throwable) {
                options.getLogger().log(SentryLevel.ERROR, "Error reading/deleting the startup crash marker file on the disk", t);
            }
        }
        return didStartupCrash;
    }

}
