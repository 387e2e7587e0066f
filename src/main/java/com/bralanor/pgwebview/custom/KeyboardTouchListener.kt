/*
 * Touch listener that requests focus for a view lacking it when a touch ends, and never consumes
 * the event.
 */
package com.bralanor.pgwebview.custom

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

class KeyboardTouchListener(webView: WebView, parent: ViewGroup) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        try {
            // Masking keeps only the action code and drops the pointer index bits.
            when (event!!.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    event.rawY
                }
                MotionEvent.ACTION_UP -> {
                    if (!v!!.hasFocus()) {
                        v.requestFocus()
                    }
                }
                else -> { }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }

}
