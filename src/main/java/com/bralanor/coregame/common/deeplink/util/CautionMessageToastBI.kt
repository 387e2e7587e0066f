/*
 * Runs CautionMessageToastDelay on Dispatchers.Default with the same three values, and withContext
 * keeps the caller suspended until the shown report, the wait and the close report have all
 * finished.
 */
package com.bralanor.coregame.common.deeplink.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CautionMessageToastBI(
    private val timeShownInToastMessage: Long,
    private val toastLongLengthDelay: Long,
    private val dismissType: String
) {

    suspend operator fun invoke() {
        withContext(Dispatchers.Default) {
            CautionMessageToastDelay(timeShownInToastMessage, toastLongLengthDelay, dismissType).invoke()
        }
    }
}
