/*
 * Keeps the activity's first content child as tall as the window's visible display frame. The
 * constructor attaches a global layout listener to that child, and each layout pass runs
 * adjustHeight. adjustHeight changes the layout height only when the measured value has changed.
 * attach just builds an instance, and the listener is what keeps it alive.
 */
package com.bralanor.pgwebview.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

internal class ContentHeightAdjuster private constructor(activity: Activity) {
    /**
     * Starts at 0, so the first layout pass with a non-zero visible height always applies that
     * height.
     */
    private var lastHeight = 0

    private var contentView: View? = null

    private var contentLayoutParams: FrameLayout.LayoutParams? = null

    init {
        val content =
                activity.findViewById<View>(android.R.id.content) as FrameLayout
        contentView = content.getChildAt(0)
        contentView?.viewTreeObserver?.addOnGlobalLayoutListener { adjustHeight() }
        // The cast relies on the child sitting directly in the FrameLayout behind
        // android.R.id.content, so its layout params are FrameLayout ones.
        contentLayoutParams =
                contentView?.layoutParams as FrameLayout.LayoutParams
    }

    // Matches the content view's height to the visible display frame.
    private fun adjustHeight() {
        val rect = Rect()
        contentView?.getWindowVisibleDisplayFrame(rect)
        // For example, a frame with top 63 and bottom 1200 gives a height of 1137.
        val height = rect.bottom - rect.top
        // requestLayout fires another global layout, so skipping unchanged heights stops an
        // endless relayout loop.
        if (height != lastHeight) {
            contentLayoutParams?.height = height

            contentView?.requestLayout()
            lastHeight = height
        }
    }

    internal companion object Attacher {
        fun attach(activity: Activity) {
            ContentHeightAdjuster(activity)
        }
    }
}
