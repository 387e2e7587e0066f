/*
 * Holds a nullable configABResponse string and a nullable RummyEnums.USERPATH.
 */
package com.bralanor.onboarding.splash.data.model

import com.bralanor.coregame.unitymodule.model.config.RummyEnums

data class ProgressData(var configABResponse: String? = null, val userPath: RummyEnums.USERPATH? = null)
