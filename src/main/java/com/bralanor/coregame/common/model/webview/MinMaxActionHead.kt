/*
 * Adds a 56 dp icon to the activity's content view, at the end edge and vertically centred, and
 * removes it on dismiss. show does nothing while an icon is shown. After dismiss, show adds a
 * fresh icon with the listener it is given.
 */
package com.bralanor.coregame.common.model.webview

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes

/**
 * The floating head shown while a min-max webview is minimised: an icon over the activity's
 * content, which reports a tap to its listener.
 */
class MinMaxActionHead(private val activity: Activity, @DrawableRes private val iconRes: Int) {

    interface EventListener {
        fun onChatHeadClicked(actionHead: MinMaxActionHead)
    }

    private var iconView: ImageView? = null

    fun show(listener: EventListener) {
        if (iconView != null) return
        // Without a content view no icon is made, so iconView stays null and a later show can try
        // again.
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // 56 dp in pixels: at density 3.0 this is 168 px.
        val size = (56 * activity.resources.displayMetrics.density).toInt()
        iconView = ImageView(activity).apply {
            setImageResource(iconRes)
            setOnClickListener { listener.onChatHeadClicked(this@MinMaxActionHead) }
        }
        content.addView(iconView, FrameLayout.LayoutParams(size, size, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    fun dismiss() {
        iconView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        iconView = null
    }
}
