/*
 * Maps an attribution type string to its controller: "appsflyer" and "nae" each delegate to that
 * controller's own createInstance with the given context, so the returned object is whatever that
 * method builds.
 */
package com.bralanor.coregame.common.utility.attributions.factory

import android.content.Context

import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController

interface AttributionProviderFactory {
    companion object {
        fun createInstance(context:Context, type:String):AttributionController{
            return when (type) {
                "appsflyer" -> {
                    AppsFlyerUtilityController.createInstance(context)
                }
                "nae" -> {
                    NAEUtilityController.createInstance(context)
                }
                else -> {
                    // Any other value, including different casing or extra spaces, throws instead
                    // of returning a default controller.
                    throw Exception("Incorrect Attribution Provided")
                }
            }
        }
    }
}
