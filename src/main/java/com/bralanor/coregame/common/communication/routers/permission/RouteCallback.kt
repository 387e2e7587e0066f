/*
 * Gson TypeToken for EventInfo, used when route parses CHECK_PERMISSION_LOCATION metadata.
 */
package com.bralanor.coregame.common.communication.routers.permission

import com.bralanor.pgeventbus.event.EventInfo
import com.google.gson.reflect.TypeToken

class RouteCallback : TypeToken<EventInfo>()
