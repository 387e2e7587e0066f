/*
 * Adapts Play Core install state updates to the shared manager. Each update, which may be null, is
 * forwarded to DynamicFeatureManager.onModuleInstallStateUpdated together with the stored module
 * reference, context, manager and module type.
 */
package com.bralanor.coregame.common.communication

import android.content.Context
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import kotlin.jvm.internal.Ref

class DynamicFeatureStateListener(
    val moduleRef: Ref.ObjectRef<DFMModuleName>,
    val appContext: Context,
    val splitInstallManager: SplitInstallManager,
    val moduleType: DFMModuleType
) : SplitInstallStateUpdatedListener {
    /**
     * The ObjectRef's element is read by the handler at call time, so anyone sharing the reference
     * can change it before an update arrives.
     */
    override fun onStateUpdate(it: SplitInstallSessionState?) {
        DynamicFeatureManager.onModuleInstallStateUpdated(moduleRef, appContext, splitInstallManager, moduleType, it)
    }
}
