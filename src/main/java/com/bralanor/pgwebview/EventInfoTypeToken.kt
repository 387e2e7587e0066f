/*
 * Carries EventInfo's type so Gson can parse callback JSON into it.
 */
package com.bralanor.pgwebview

import com.bralanor.pgeventbus.event.EventInfo
import com.google.gson.reflect.TypeToken

class EventInfoTypeToken : TypeToken<EventInfo>()
