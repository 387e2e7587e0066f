/*
 * Contract for a picture-in-picture controller: entering PiP, recording mode changes the activity
 * reports, an extra eligibility condition, and analytics.
 */
package com.bralanor.coregame.common.pip

import android.app.Activity
import android.content.res.Configuration

interface PiPManagable {
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration?)
    fun enter(activity: Activity)
    fun isInPiPMode(): Boolean
    fun setCustomPiPSupportCondition(condition: () -> Boolean)
    fun fireAnalytics(event: PiPBIEventTracker.BIEvent)
}
