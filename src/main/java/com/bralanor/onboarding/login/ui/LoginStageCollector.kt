/*
 * Collects login-stage JSON objects, logs each stage name through Logger with the activity's TAG,
 * then runs handleLoginStage on the main dispatcher.
 */
package com.bralanor.onboarding.login.ui

import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

internal class LoginStageCollector(
    private val activity: LoginActivity
) : FlowCollector<JSONObject> {

    override suspend fun emit(value: JSONObject) {
        Logger.e(
            activity.TAG,
            "onCreate :: getLoginStepsFlow :: EventName is " + value.optString("STAGE_NAME")
        )
        // emit suspends until the stage handler finishes, including any delay it takes.
        withContext(CoroutineDispatcherProviders.mainDispatcher) {
            handleLoginStage(value, activity)
        }
    }
}
