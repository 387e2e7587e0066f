/*
 * Only sendZoneMessage must be implemented; the three profile and feature callbacks default to
 * doing nothing.
 */
package com.bralanor.coregame.common.utility.eds

interface EDSMessageCallback {
    fun sendZoneMessage(start: String?, end: String?)

    fun onWhitelistProfilesReceived(profiles: String?) {}

    fun onWhitelistFeaturesReceived(features: String?) {}

    fun onSegregateProfilesReceived(profiles: String?) {}
}
