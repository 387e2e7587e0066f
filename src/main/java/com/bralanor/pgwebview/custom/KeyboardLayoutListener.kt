/*
 * Registers itself with the given root view's tree observer as soon as it is constructed, and
 * collects the touch listeners passed to addListener in a list.
 */
package com.bralanor.pgwebview.custom

import android.view.View
import android.view.ViewTreeObserver
import java.util.LinkedList

class KeyboardLayoutListener(activityRootView: View) : ViewTreeObserver.OnGlobalLayoutListener {
    val listeners = LinkedList<KeyboardTouchListener>()

    init {
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun addListener(listener: KeyboardTouchListener){
        this.listeners.add(listener)
    }

    override fun onGlobalLayout() {
    }
}
