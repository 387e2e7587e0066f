/*
 * Parses each emitted string as JSON, then parses its eventInfo string as JSON and reads metaData
 * from it. Two metaData values map to model actions.
 */
package com.bralanor.onboarding.splash.ui

import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

internal class SplashEventsCollector(private val model: SplashViewModel) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        val jsonObject = JSONObject(value)
        val metaData = JSONObject(jsonObject.optString("eventInfo"))
            .optString("metaData")

        // Any other or missing metaData falls through and nothing happens.
        when (metaData) {
            "CLOSE_UPGRADE_DIALOG" -> {
                model._remindUpgradeLaterFlow.emit(true)
            }
            "METADATA_SPLASH_DECIDE_NAVIGATION" -> {
                model.decideUserNavigation()
            }
        }
    }

}
