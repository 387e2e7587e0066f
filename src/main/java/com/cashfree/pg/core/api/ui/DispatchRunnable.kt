/*
 * Wraps one deferred call as a Runnable, choosing it in run() by id. The first constructor takes
 * id and its values directly; the second fixes id to 3 and the label "WindowRecorder.capture".
 * run() casts target, task and name to the types its branch expects.
 */
package com.cashfree.pg.core.api.ui

import android.view.KeyEvent

import androidx.camera.video.x
import androidx.viewpager2.widget.ViewPager2

import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import com.reactnativepagerview.NestedScrollableHost
import com.reactnativepagerview.PagerViewViewManager

import io.sentry.D1
import io.sentry.z1

class DispatchRunnable : Runnable {
    /**
     * Selects the branch in run(); values other than 0, 1 and 2 fall to the logging branch.
     */
    val id: Int
    val target: Any?
    val task: Any?
    val name: Any?

    constructor(target: KeyEvent.Callback?, task: Any?, name: Any?, id: Int) {
        this.id = id
        this.target = target
        this.task = task
        this.name = name
    }

    /**
     * Stores the options in name and the label in task, which is the layout the default branch of
     * run() reads.
     */
    constructor(recorder: x, options: D1) {
        id = 3
        target = recorder
        name = options
        task = "WindowRecorder.capture"
    }

    override fun run() {
        when (id) {
            // Kinds 0 and 1 require task and name to be Strings.
            0 -> {
                CashfreeCoreNativeVerificationActivity.runWithValues(target as CashfreeCoreNativeVerificationActivity, task as String, name as String)
            }
            1 -> {
                FullscreenWebviewActivity.runWithValues(target as FullscreenWebviewActivity, task as String, name as String)
            }
            2 -> {
                PagerViewViewManager.a(target as ViewPager2, task as PagerViewViewManager, name as NestedScrollableHost)
            }
            else -> {
                val runnable = (target as Runnable)
                val options = (name as D1)
                val str = task as String
                // Any Throwable from the wrapped task is logged at ERROR with its label instead of
                // propagating to the caller.
                try {
                    runnable.run()
                } catch (e: Throwable) {
                    val logger = options.getLogger()
                    logger.b(z1.ERROR, "Failed to execute task $str", e)
                }
            }
        }

    }
}
