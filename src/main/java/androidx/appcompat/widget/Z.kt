/*
 * Runs one deferred action on the captured object b, where the integer a picks both the type b is
 * cast to and the action taken. If b does not match the type its branch expects, run throws
 * ClassCastException. Most branches forward to a single call. One branch redistributes player
 * controls between two rows so they fit the available width. Another syncs a proxy_retention
 * preference before a task listener is attached. Any a outside 0..19 falls into the final branch.
 */
package androidx.appcompat.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.camera.camera2.internal.T0
import androidx.camera.core.B0
import androidx.camera.core.ImageProxy
import com.cashfree.pg.core.api.ui.CashfreeCoreNativeVerificationActivity
import com.bralanor.pgpayment.sdk.razorpay.UpiRazorpayController
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import com.bralanor.pgwebview.ui.OverlayWebviewActivity
import com.google.android.exoplayer2.drm.DefaultDrmSession
import com.google.android.gms.common.util.PlatformVersion
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import `in`.juspay.hypersdk.analytics.LogPusher
import `in`.juspay.hypersdk.core.DuiInterface
import `in`.juspay.hypersdk.core.InflateView
import java.io.IOException
import java.util.Collections

/** Runnable that performs one of several posted actions on [b], selected by [a]. */
class Z(@JvmField val b: Any?, @JvmField val a: Int) : Runnable {

    override fun run() {
        when (a) {
            0 -> {
                val expandedMenuPresenter = (b as Toolbar).c0
                val expandedItem: androidx.appcompat.view.menu.k? = expandedMenuPresenter?.b
                // The collapse runs only when both c0 and its b are non-null.
                expandedItem?.collapseActionView()
            }
            1 -> (b as androidx.camera.core.impl.i).a()
            2 -> {
                val session = b as T0
                session.q(session)
            }
            3 -> {
                val analyzer = b as androidx.camera.core.M
                // The whole step runs under the v lock. Because w is cleared before f receives the
                // image, the same pending image is passed on at most once.
                synchronized(analyzer.v) {
                    analyzer.x = null
                    val pendingImage: ImageProxy? = analyzer.w
                    if (pendingImage != null) {
                        analyzer.w = null
                        analyzer.f(pendingImage)
                    }
                }
            }
            4 -> (b as B0).e.cancel(true)
            5 -> (b as androidx.camera.video.internal.encoder.h).f()
            6 -> (b as androidx.emoji2.text.n.b_2).c()
            7 -> {
                b as androidx.room.y
                Collections.emptyList<Any>()
                throw NullPointerException()
            }
            8 -> CashfreeCoreNativeVerificationActivity.x(b as CashfreeCoreNativeVerificationActivity?)
            9 -> UpiRazorpayController.runControllerAction(b as UpiRazorpayController?)
            10 -> FullscreenWebviewActivity.runFullscreenAction(b as FullscreenWebviewActivity?)
            11 -> OverlayWebviewActivity.runOverlayAction(b as OverlayWebviewActivity?)
            12 -> (b as DefaultDrmSession).b(null)
            13 -> {
                val controls = b as com.google.android.exoplayer2.ui.v
                val basicControls: ViewGroup? = controls.f
                if (basicControls != null) {
                    val extraControls: ViewGroup? = controls.g
                    if (extraControls != null) {
                        val root: View = controls.a
                        // This is the width left for controls inside the root's horizontal
                        // padding.
                        val availableWidth = root.width - root.paddingLeft - root.paddingRight
                        // Move every extra control except the last one back into the basic row.
                        while (extraControls.childCount > 1) {
                            // Taking childCount - 2 each time leaves the last extra child in place
                            // and keeps the moved views in order. For example, extra [x, y, z]
                            // first moves y and then x to index 0, so the basic row starts [x, y].
                            val position = extraControls.childCount - 2
                            val child = extraControls.getChildAt(position)
                            extraControls.removeViewAt(position)
                            basicControls.addView(child, 0)
                        }
                        val overflowButton: View? = controls.k
                        if (overflowButton != null) {
                            // 8 is View.GONE. The overflow button stays hidden unless the width
                            // check below needs it.
                            overflowButton.visibility = 8
                        }
                        // The required width starts from i and then adds every basic child except
                        // the last, because count is childCount - 1.
                        var requiredWidth = com.google.android.exoplayer2.ui.v.d(controls.i)
                        val count = basicControls.childCount - 1
                        for (position in 0 until count) {
                            requiredWidth += com.google.android.exoplayer2.ui.v.d(basicControls.getChildAt(position))
                        }
                        // When the row is too wide, the overflow button is shown and its width is
                        // counted before controls are moved out.
                        if (requiredWidth > availableWidth) {
                            if (overflowButton != null) {
                                overflowButton.visibility = 0
                                requiredWidth += com.google.android.exoplayer2.ui.v.d(overflowButton)
                            }
                            // Collect controls from the start until the rest fits.
                            val movedViews = ArrayList<View>()
                            for (position in 0 until count) {
                                val child = basicControls.getChildAt(position)
                                requiredWidth -= com.google.android.exoplayer2.ui.v.d(child)
                                movedViews.add(child)
                                // The loop stops at the first point where the remainder fits. If
                                // no point fits, all count children move. For example, with
                                // available width 300, required width 380 and child widths 50 and
                                // 40: 330 still does not fit, 290 does, so two controls move.
                                if (requiredWidth <= availableWidth) {
                                    break
                                }
                            }
                            if (movedViews.isNotEmpty()) {
                                basicControls.removeViews(0, movedViews.size)
                                for (movedIndex in 0 until movedViews.size) {
                                    // Inserting at childCount - 1 places each moved view before
                                    // the last extra child, in its original order.
                                    val insertPosition = extraControls.childCount - 1
                                    extraControls.addView(movedViews[movedIndex], insertPosition)
                                }
                            }
                            // Returning here means the animator step below only runs when every
                            // control fits.
                            return
                        }
                        val collapsedView: View? = controls.h_3
                        // 0 is View.VISIBLE. The animator starts only if it is not already
                        // started, and q is cancelled first.
                        if (collapsedView != null && collapsedView.visibility == 0) {
                            val animator: ValueAnimator = controls.r
                            if (!animator.isStarted) {
                                controls.q.cancel()
                                animator.start()
                            }
                        }
                    }
                }
            }
            14 -> {
                val installations = b as com.google.firebase.installations.e
                installations.n(installations.h())
                val refreshTask = com.google.firebase.installations.d(installations, false)
                // d is built with false and the installations object, then handed to the i_2
                // executor after n has run.
                installations.i_2.execute(refreshTask)
            }
            15 -> {
                val messaging = b as FirebaseMessaging
                val context: Context = messaging.c
                if (!com.google.firebase.messaging.A.b(context)) {
                    com.google.firebase.messaging.y.b(context, androidx.profileinstaller.f(1),
                            com.google.firebase.messaging.y.c(context))
                }
                val retainProxy = messaging.j()
                if (PlatformVersion.isAtLeastQ()) {
                    val preferences: SharedPreferences = com.google.firebase.messaging.A.a(context)
                    // The call is made only when the stored preference is missing or differs from
                    // retainProxy. An unchanged setting skips it.
                    if (!preferences.contains("proxy_retention")
                            || preferences.getBoolean("proxy_retention", false) != retainProxy) {
                        val rpc: com.google.android.gms.cloudmessaging.b_2 = messaging.d.c
                        val result: com.google.android.gms.tasks.F
                        // Below 241100000 no bundle is sent. The result is a task already failed
                        // with IOException("SERVICE_NOT_AVAILABLE").
                        if (rpc.c.a() >= 241100000) {
                            val bundle = Bundle()
                            bundle.putBoolean("proxy_retention", retainProxy)
                            result = com.google.android.gms.cloudmessaging.A.b(rpc.b).c(4, bundle)
                        } else {
                            result = com.google.android.gms.tasks.i.d(IOException("SERVICE_NOT_AVAILABLE"))
                        }
                        // Both outcomes reach the same f call with context and retainProxy.
                        result.f(androidx.privacysandbox.ads.adservices.measurement.c(2),
                                com.google.firebase.messaging.z(context, retainProxy))
                    }
                }
                // j() is called again here instead of reusing retainProxy.
                if (messaging.j()) {
                    val task: Task<com.google.android.gms.cloudmessaging.a_2> = messaging.d.b()
                    val listener = com.google.firebase.messaging.n(messaging)
                    task.f(messaging.g, listener)
                }
            }
            16 -> {
                val handler = b as com.swmansion.gesturehandler.core.k
                handler.a(false)
            }
            17 -> LogPusher.d(b as Iterable<*>?)
            18 -> DuiInterface.i(b as DuiInterface?)
            19 -> InflateView.b(b as InflateView?)
            else -> (b as io.sentry.android.core.k).a(null, true)
        }
    }
}
