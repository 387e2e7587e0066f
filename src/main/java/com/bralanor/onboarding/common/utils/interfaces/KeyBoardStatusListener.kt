/*
 * Callback contract for code told when the soft keyboard opens or closes.
 */
package com.bralanor.onboarding.common.utils.interfaces

interface KeyBoardStatusListener {
    fun onSoftKeyboardVisibilityChanged(open: Boolean)
}
