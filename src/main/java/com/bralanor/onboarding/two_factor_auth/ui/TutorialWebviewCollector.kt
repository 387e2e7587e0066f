/*
 * Collects tutorial WebView messages as JSON strings: an onTutorialLoaded STAGE_NAME triggers the
 * tutorial-loaded tracking, and every other message is re-parsed and forwarded onto
 * mTwoFactorStepsFlow.
 */
package com.bralanor.onboarding.two_factor_auth.ui

import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

internal class TutorialWebviewCollector(private val viewModel: TwoFactorViewModel) :
    FlowCollector<String> {
    override suspend fun emit(value: String) {
        if (JSONObject(value).optString("STAGE_NAME") == "onTutorialLoaded") {
            viewModel.trackOnTutorialLoaded()
        } else {
            viewModel.mTwoFactorStepsFlow.emit(JSONObject(value))
        }
    }
}
