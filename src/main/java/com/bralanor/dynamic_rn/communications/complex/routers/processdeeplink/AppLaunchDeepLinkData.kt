/*
 * Holds a deep-link source and its payload, both nullable and mutable.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.processdeeplink

import com.bralanor.coregame.common.model.payload.DeeplinkPayload

data class AppLaunchDeepLinkData(var source : String? = null, var payload : DeeplinkPayload? = null)
