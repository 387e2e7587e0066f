/*
 * Callbacks a dialog invokes for its upgrade-now and remind-me-later buttons.
 */
package com.bralanor.onboarding.splash.ui.update

interface IDialogActionCallback {
    fun onUpgradeNowClicked(shouldUpgradeNow: Boolean)
    fun onRemindMeLaterClicked()
}
