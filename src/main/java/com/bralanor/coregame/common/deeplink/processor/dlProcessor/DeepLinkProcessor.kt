package com.bralanor.coregame.common.deeplink.processor.dlProcessor

import android.content.Intent
import android.net.Uri
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger

/**
 *
 * DeepLinkProcessor is an abstract class, which serves as base class for the deep link processors.
 * Subclasses match the deep link uri and route the user to the concerned flavor,
 * else the app is launched from splash.
 */

abstract class DeepLinkProcessor {
    abstract fun matches(uri: Uri): Boolean
    abstract fun initiateFlow()

    /**
     * This method initiates the deeplink flow.
     *
     * @param deeplinkUri deep link uri to emit
     */
    fun process(deeplinkUri: Uri, url: String?) {
        // The uri is handed to the repository before initiateFlow runs, so any repository reads
        // made by the subclass flow happen after this emit.
        DeepLinkRepository.emitNewUri(deeplinkUri)
        initiateFlow()
    }

    /**
     * If the host app is not running, launch the app from the splash screen.
     */
    fun launchAppFromSplash() {
        Logger.d(TAG, "launchAppFromSplash")
        // A missing current activity is only logged. The launch still goes ahead using the
        // application context.
        if (KrakenApplication.getCurrentActivity() == null) {
            Logger.e(TAG, "null activity")
        }
        val context = KrakenApplication.getApplicationContext()
        val inferredUri = DeepLinkRepository.getInferredUri()
        // The text "poker" anywhere in the inferred uri switches the flavor to poker, except when
        // an MEC flavor is active.
        if (inferredUri.toString().contains("poker")
            && !FlavorManager.isAnyMECFlavor()
        ) {
            NativeUtil.setActiveFlavorToPoker()
        }
        if (FlavorManager.isAnyRCFlavor()) {
            NativeUtil.launchPlaceholderActivity(context, flags = Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            val intent = DynamicFeatureCommunicator.getRNIntent()
            // Starting from the application context rather than an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent)
        }
    }

    companion object {
        private const val TAG = "DLPROCESSOR"
    }
}
