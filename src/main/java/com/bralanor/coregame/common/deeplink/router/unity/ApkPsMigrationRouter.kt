/*
 * Starts the installed Play Store build of the app from a deep link and puts it in a fresh task.
 * It does nothing when the context has been collected or NativeUtil finds no launch intent.
 */
package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger
import java.lang.ref.WeakReference

/**
 * ApkPsMigrationRouter hands the user over to the Play Store build of the app when it is
 * installed.
 */
class ApkPsMigrationRouter : Router() {

    companion object {
        const val TAG = "ApkPsMigrationRouter"
    }

    override fun route(uri: Uri?, context: WeakReference<Context>?) {
        Logger.d(TAG, "route:: uri:: $uri")
        val ctx = context?.get() ?: return
        val psIntent = NativeUtil.getRummyPsIntent(ctx)
        if (psIntent == null) {
            Logger.e(TAG, "route :: PS App is not installed")
            return
        }
        // NEW_TASK lets a non-activity context start it; CLEAR_TASK clears any existing task of
        // the target first.
        psIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        ctx.startActivity(psIntent)
    }
}
