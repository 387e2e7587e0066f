/*
 * A Runnable that uses a to choose one call on b, casting b to the type that branch needs. Values
 * 0 to 8 each map to their own target. Any other value, such as 9 or -1, treats b as a String for
 * SdkTracker.f.
 */
package androidx.camera.core

import android.os.HandlerThread
import com.appsflyer.internal.AFb1rSDK
import com.appsflyer.internal.AFd1kSDK
import com.cashfree.pg.cf_analytics.CFAnalyticsService
import com.cashfree.pg.network.NetworkRequest
import com.cashfree.pg.ui.hidden.seamless.CFDropSeamlessActivity
import com.bralanor.coregame.unitymodule.AddCashPermissionActivity
import com.google.android.exoplayer2.ui.PlayerControlView
import com.swmansion.gesturehandler.core.GestureHandler
import `in`.juspay.hypersdk.core.SdkTracker

class m0(@JvmField val b: Any?, @JvmField val a: Int) : Runnable {
    override fun run() {
        when(a) {
            // quitSafely lets messages that are already due be handled before the looper stops.
            0 -> (b as HandlerThread).quitSafely()
            1 -> AFb1rSDK.a((b as AFd1kSDK))
            2 -> CFAnalyticsService.j((b as CFAnalyticsService))
            3 -> NetworkRequest.b(b as NetworkRequest)
            4 -> CFDropSeamlessActivity.v(b as CFDropSeamlessActivity)
            5 -> AddCashPermissionActivity._openPermissionIntent(b as AddCashPermissionActivity)
            6 -> {
                b as com.google.android.exoplayer2.scheduler.b
                throw NullPointerException()
            }
            7 -> (b as PlayerControlView).c()
            8 -> (b as GestureHandler).e()
            else -> SdkTracker.f(b as String)
        }
    }
}
