/*
 * Sets the celebration image's visibility from each emitted config value, on the main dispatcher
 * since it touches a view.
 */
package com.bralanor.onboarding.login.ui

import android.view.View
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that shows/hides celebration animation based on enabled state
 */
class CelebEnabledCollector(
    private val activity: LoginActivity
) : FlowCollector<ConfigABValue?> {
    override suspend fun emit(value: ConfigABValue?) {
        withContext(CoroutineDispatcherProviders.mainDispatcher) {
            // A null value counts as not asking for the animation, yet NativeUtil can still force
            // VISIBLE; INVISIBLE keeps the image's layout space.
            activity.mBinding.celebLayoutCl.celebIV.visibility = if ((value?.showCelebAnimation() == true) || (NativeUtil.isTurboRummyDynamicImagesRequired())) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }
}
