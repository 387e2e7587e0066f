/*
 * Status strings; pickers return ACTIVITYSTARTED as data once their activity is launched.
 */
package com.bralanor.pggoogleapi.utils

object GoogleApiResult {
    const val SUCCESS = "SUCCESS"
    const val FAILED = "FAILED"
    const val ACTIVITYSTARTED = "ACTIVITYSTARTED"
}
