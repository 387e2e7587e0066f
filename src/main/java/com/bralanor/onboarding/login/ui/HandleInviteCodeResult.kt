/*
 * Calls the valid or invalid invite-code handler; the string reaches only the invalid one.
 */
package com.bralanor.onboarding.login.ui

import kotlin.Pair

internal fun handleInviteCodeResult(result: Pair<Boolean, String>, activity: LoginActivity) {
    if (result.first) {
        activity.validInviteCodeEntered()
    } else {
        activity.inValidInviteCodeEntered(result.second)
    }
}
