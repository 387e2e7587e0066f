/*
 * Packages an activity and two forms of a time value as a () -> Unit, so the non-swipeable caution
 * view is shown only when the function is invoked.
 */
package com.bralanor.coregame.common.deeplink.util

import android.app.Activity

class NonSwipeableCautionViewAction(
    private val currentActivity: Activity,
    private val time: String,
    private val timeInLong: Long
) : () -> Unit {

    override fun invoke() {
        NativeUtil.configureAndShowNonSwipeableCautionView(currentActivity, time, timeInLong)
    }
}
