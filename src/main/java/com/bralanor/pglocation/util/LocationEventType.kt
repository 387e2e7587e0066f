/*
 * Defines the location module tag and the string keys for its actions and events, which are
 * matched by exact string value.
 */
package com.bralanor.pglocation.util

object LocationEventType {
    const val MODULETYPE = "location"

    const val ACTION_GET_LOCPERMISSIONRESPONSE = "locationpermission"
    const val ACTION_GET_STATENAME = "statename"
    const val ACTION_GET_LATLONG = "latlong"
    const val ACTION_REMOVE_LOCATION_LISTENER = "removeloclistener"
    const val ACTION_CUR_LOC_LISTENER = "currentloclistener"
    const val ACTION_LAST_LOC = "lastloc"
    const val ACTION_REMOVE_LISTENER_NETWORK = "removenetworklistener"
    const val ACTION_CHECKNETWORKENABLED = "isnetworkenabled"
    const val ACTION_CHECKGPSENABLED = "isgpsenabled"
    const val ACTION_CHECKGPSSETTINGS = "gpssettings"
    /**
     * Upper-case keys from here use their own names as values, except IS_VALID_LOCATION_EVENT,
     * whose value lacks _EVENT.
     */
    const val IS_LAT_LONG_STATE_IN_PROGRESS = "IS_LAT_LONG_STATE_IN_PROGRESS"
    const val LOCATION_FROM_SERVER = "LOCATION_FROM_SERVER"
    const val IS_VALID_LOCATION_EVENT = "IS_VALID_LOCATION"
    const val IS_MOCK_LOCATION_ENABLED = "IS_MOCK_LOCATION_ENABLED"
    const val IS_PREVIOUS_LOCATION_AVAILABLE = "IS_PREVIOUS_LOCATION_AVAILABLE"
}
