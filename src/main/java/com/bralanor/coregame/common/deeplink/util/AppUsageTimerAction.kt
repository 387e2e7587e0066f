/*
 * Forwards each (String, Long) call unchanged to NativeUtil.showNonSwipeableCautionView.
 */
package com.bralanor.coregame.common.deeplink.util

object AppUsageTimerAction: Function2<String, Long, Unit> {
    override fun invoke(time: String, timeInLong: Long) {
        NativeUtil.showNonSwipeableCautionView(time, timeInLong)
    }
}
