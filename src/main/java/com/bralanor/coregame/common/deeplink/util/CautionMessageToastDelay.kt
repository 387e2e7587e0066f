/*
 * Sends a shown report, waits, then sends a close report for one caution message, always in that
 * order and with the same time value in both reports.
 */
package com.bralanor.coregame.common.deeplink.util

import kotlinx.coroutines.delay

class CautionMessageToastDelay(
    private val timeShownInToastMessage: Long,
    private val toastLongLengthDelay: Long,
    private val dismissType: String
) {

    suspend operator fun invoke() {
        NativeUtil.sendCautionMessageShownRegulatedStateBI(timeShownInToastMessage)
        // If the coroutine is cancelled during the wait, delay throws, so the close report on the
        // next line is not sent.
        delay(toastLongLengthDelay)
        NativeUtil.sendCautionMessageCloseRegulatedStateBI(timeShownInToastMessage, dismissType)
    }
}
