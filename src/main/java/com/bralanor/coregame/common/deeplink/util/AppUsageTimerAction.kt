package com.bralanor.coregame.common.deeplink.util

/**
 * Lets NativeUtil.showNonSwipeableCautionView be passed where a (String, Long) -> Unit callback is
 * expected.
 */
object AppUsageTimerAction: Function2<String, Long, Unit> {
    override fun invoke(p1: String, p2: Long) {
        NativeUtil.showNonSwipeableCautionView(p1, p2)
    }
}
