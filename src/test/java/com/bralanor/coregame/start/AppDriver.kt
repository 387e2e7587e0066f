package com.bralanor.coregame.start

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Drives the app as Android would: the Application comes from the manifest (Robolectric boots it),
 * the launcher activity is resolved through the package manager, and each activity the app starts
 * is created in turn. [screen] tells what an activity shows.
 */
class AppDriver {
    val app = RuntimeEnvironment.getApplication()
    val started = mutableListOf<Activity>()

    init {
        // As on a device, the app is an installed package with an installer (the Play Store).
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, PLAY_STORE, PLAY_STORE)
        // As on a device, the app runs in its default process and Android creates the manifest's
        // androidx.startup provider, which starts WorkManager; Robolectric does neither.
        if (app.applicationInfo.processName == null) app.applicationInfo.processName = app.packageName
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
    }

    /** The launcher intent, or a VIEW intent for [url] resolved the same way. */
    fun launchIntent(url: String?): Intent {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        if (url.isNullOrBlank()) return launch
        return Intent(Intent.ACTION_VIEW, Uri.parse(url)).setComponent(launch.component)
    }

    /** Starts [intent]'s activity and lets the main looper run for [settle]. */
    fun start(intent: Intent, settle: Duration = Duration.ofSeconds(2)): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val controller: ActivityController<out Activity> = Robolectric.buildActivity(cls, intent).setup()
        settle(settle)
        return controller.get().also { started += it }
    }

    /** Runs posted work and timers for [time], with pauses for background threads. */
    fun settle(time: Duration) {
        val steps = (time.toMillis() / 100).coerceAtLeast(1)
        repeat(steps.toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** The next activity the app asked to start, if any. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** The next activity the app asks to start within [wait] of looper time and real time, if any. */
    fun awaitNext(wait: Duration): Intent? {
        val end = System.currentTimeMillis() + wait.toMillis()
        var steps = 0L
        while (steps < wait.toMillis() / 200 || System.currentTimeMillis() < end) {
            nextStarted()?.let { return it }
            settle(Duration.ofMillis(200))
            steps++
        }
        return nextStarted()
    }

    /** The first non-null [probe] within [wait] of looper time and real time, if any. */
    fun <T> until(wait: Duration, probe: () -> T?): T? {
        val end = System.currentTimeMillis() + wait.toMillis()
        var steps = 0L
        while (steps < wait.toMillis() / 200 || System.currentTimeMillis() < end) {
            probe()?.let { return it }
            settle(Duration.ofMillis(200))
            steps++
        }
        return probe()
    }

    /** Follows started activities from [first], up to [max] screens; calls [onScreen] for each. */
    fun follow(first: Intent, max: Int = 8, onScreen: (Activity) -> Unit = {}): List<Activity> {
        var intent: Intent? = first
        var count = 0
        while (intent != null && count < max) {
            if (intent.component == null) intent.resolveActivity(app.packageManager)?.let { intent!!.component = it }
            if (intent.component == null) break
            val activity = start(intent)
            onScreen(activity)
            count++
            intent = awaitNext(Duration.ofSeconds(30))
        }
        return started
    }

    companion object {
        const val PLAY_STORE = "com.android.vending"

        /** Visible texts and buttons of [activity], its latest dialog and toast, one a line. */
        fun screen(activity: Activity): List<String> {
            val lines = mutableListOf("screen: ${activity.javaClass.name}")
            activity.window?.decorView?.let { collect(it, lines) }
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let {
                lines += "dialog:"
                collect(it, lines)
            }
            ShadowToast.getTextOfLatestToast()?.let { lines += "toast: $it" }
            return lines
        }

        private fun collect(view: View, lines: MutableList<String>) {
            if (view.visibility != View.VISIBLE) return
            when (view) {
                is WebView -> lines += "  [page] ${view.url}"
                is Button -> lines += "  [button] ${view.text}"
                is EditText -> lines += "  [input] ${view.text.ifEmpty { view.hint ?: "" }}"
                is TextView -> if (view.text.isNotBlank()) lines += "  ${view.text}"
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), lines)
        }
    }
}
