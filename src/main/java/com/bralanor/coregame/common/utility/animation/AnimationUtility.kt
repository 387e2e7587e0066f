package com.bralanor.coregame.common.utility.animation

import android.app.Activity
import android.view.View
import android.view.animation.AnimationUtils
import com.bralanor.coregame.R

object AnimationUtility {
    /**
     * Slides the view in from below its place and leaves it shown.
     */
    fun slideUp(view: View, activity: Activity?) {
        if (activity == null) return
        view.visibility = View.VISIBLE
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.rc_slide_from_below))
    }
}
