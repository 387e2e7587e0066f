/*
 * Fixed event id and event name strings for the loader and plo shown analytics events.
 */
package com.bralanor.pgwebview.enums

object AnalyticsConstants {
    const val EVENT_ID_LOADER_SHOWN_TO_PLO: String = "loader_background"
    const val EVENT_NAME_LOADER_SHOWN_TO_PLO: String = "to_plo_shown"
    const val EVENT_ID_PLO_SHOWN: String = "plo"
    const val EVENT_NAME_PLO_SHOWN: String = "shown"
}
