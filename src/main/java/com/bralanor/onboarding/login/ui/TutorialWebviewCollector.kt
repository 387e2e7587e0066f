/*
 * Routes webview JSON strings: the tutorial-loaded stage is tracked, everything else goes to the
 * login-steps flow.
 */
package com.bralanor.onboarding.login.ui

import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

internal class TutorialWebviewCollector(private val viewModel: LoginViewModel) :
    FlowCollector<String> {

    override suspend fun emit(value: String) {
        // Missing STAGE_NAME gives an empty string, so those messages are forwarded.
        if (JSONObject(value).optString("STAGE_NAME") == "onTutorialLoaded") {
            viewModel.trackOnTutorialLoaded()
        } else {
            viewModel.mStartLoginStepsFlow.emit(JSONObject(value))
        }
    }
}
