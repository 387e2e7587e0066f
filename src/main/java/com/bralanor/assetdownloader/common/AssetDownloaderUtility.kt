/*
 * Holds process-wide state for the download module: one lazily created
 * DownloaderCommunicationController and a replaceable CoroutineScope backed by a SupervisorJob.
 */
package com.bralanor.assetdownloader.common

import android.content.Context
import com.bralanor.pgdownloader.communication.DownloaderCommunicationController
import com.bralanor.pgeventbus.PGEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

object AssetDownloaderUtility {

    @Volatile
    internal var downloadCommunicationController: DownloaderCommunicationController? = null
    internal var coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob())

    fun initDownloadModule(
        context: Context,
        controllerType: String,
        eventBus: PGEventBus
    ) {
        // Double-checked locking: the outer check skips the lock once the controller exists, and
        // the inner check stops two racing callers from both building one. Calls after the first
        // ignore their arguments.
        if (downloadCommunicationController == null) {
            synchronized(this) {
                if (downloadCommunicationController == null) {
                    downloadCommunicationController =
                        DownloaderCommunicationController(context, controllerType, eventBus)
                }
            }
        }
    }

    fun setCoroutineScope(scope: CoroutineScope) {
        coroutineScope = scope
    }
}
