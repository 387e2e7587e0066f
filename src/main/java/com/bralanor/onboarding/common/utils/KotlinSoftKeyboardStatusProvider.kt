/*
 * Reports when the soft keyboard opens or closes for an activity by watching global layout passes
 * on its root view. Construction registers the listener at once. Each layout pass recomputes
 * visibility and calls the KeyBoardStatusListener only when the result differs from the previous
 * pass.
 */
package com.bralanor.onboarding.common.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener

class KotlinSoftKeyboardStatusProvider(
    private val mActivity: Activity,
    private val mInterface: KeyBoardStatusListener
) {
    /**
     * The keyboard counts as open only when the hidden height exceeds this share of the root
     * view's height.
     */
    private val KEYBOARD_MIN_HEIGHT_RATIO = 0.15

    init {
        registerEventListener()
    }

    private val activityRootView: View
        get() = getContentRoot(this.mActivity).rootView

    private fun getContentRoot(activity: Activity): ViewGroup {
        return activity
            .findViewById<View>(android.R.id.content)
                as ViewGroup
    }

    private fun registerEventListener() {
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
            // Starts false, so a first layout with the keyboard closed sends no callback.
            private var wasOpened: Boolean = false
            override fun onGlobalLayout() {
                val isOpen = isKeyboardVisible
                if (isOpen == wasOpened) return
                wasOpened = isOpen
                mInterface.onSoftKeyboardVisibilityChanged(isOpen)
            }
        })
    }

    // Decide whether the keyboard is visible or hidden
    val isKeyboardVisible: Boolean
        get() {
            val r = Rect()
            val contentRootView: View = this.activityRootView
            contentRootView.getWindowVisibleDisplayFrame(r)
            val location = IntArray(2)
            getContentRoot(this.mActivity).getLocationOnScreen(location)
            val contentViewTop = location[1]
            val screenHeight = contentRootView.getRootView().getHeight()

            // Space not covered by the visible frame and the content's top offset
            val keyboardHeight = screenHeight - r.height() - contentViewTop
            // Example: root height 2000, visible frame 1100 and content top 80 give 820, which is
            // above 300, so the keyboard is open.
            return keyboardHeight > (screenHeight.toDouble() * KEYBOARD_MIN_HEIGHT_RATIO)
        }

}
