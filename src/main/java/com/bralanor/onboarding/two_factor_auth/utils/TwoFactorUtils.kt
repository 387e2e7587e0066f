/*
 * Provides view helpers for the two-factor screens: height animations that collapse or expand a
 * view, input checks for email and ten-digit mobile numbers, and underlining of text. Both
 * animations resize the view on every frame by setting layoutParams.height and calling
 * requestLayout, and willChangeBounds returns true. Collapse ends with the view GONE. Expand ends
 * with it VISIBLE at wrap-content height.
 */
package com.bralanor.onboarding.two_factor_auth.utils

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.TextView
import com.bralanor.onboarding.two_factor_auth.data.models.EmailValidator

object TwoFactorUtils {

    fun collapseView(v: View, duration: Int) {
        // Read this after a layout pass, because an unmeasured view gives 0 and is just hidden at
        // the end. With 200 px and interpolatedTime 0.25, the height becomes 200 - 50 = 150.
        val initialHeight = v.measuredHeight
        val a: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    v.visibility = View.GONE
                } else {
                    val lp = v.layoutParams
                    lp.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        a.duration = duration.toLong()
        v.startAnimation(a)
    }

    fun expandView(v: View, duration: Int) {
        // Measures with the parent's exact width and an unspecified height to get the view's full
        // natural height. The parent must be a View, or the cast throws.
        v.measure(
            View.MeasureSpec.makeMeasureSpec(
                (v.parent as View).width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val targetHeight = v.measuredHeight;

        // Start from a non-zero height before animating open
        v.layoutParams.height = 1
        v.visibility = View.VISIBLE
        val a: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    v.visibility = View.VISIBLE
                }
                // Switches to wrap-content on the final frame so the view can follow later content
                // changes. A 300 px target at 0.5 gives 150.
                v.layoutParams.height = if (interpolatedTime == 1f)
                    WindowManager.LayoutParams.WRAP_CONTENT
                else
                    (targetHeight * interpolatedTime).toInt()
                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true;
            }
        };

        a.duration = duration.toLong()
        v.startAnimation(a)
    }

    fun isValidEmail(userInput: String): Boolean {
        // Input without '@' is rejected before EmailValidator is created.
        if (userInput.indexOf('@') > -1) {
            if (EmailValidator().validate(userInput)) {
                return true
            }
        }
        return false
    }

    fun isValidMobile(userInput: String): Boolean {
        //Regex for NUMBER only and 10 length
        val noPattern = Regex("[0-9]+")
        // matches needs the whole string to be digits, so only exactly ten ASCII digits pass.
        // "0123456789" is true, while "+123456789" or nine digits fail.
        if (noPattern.matches(userInput) && userInput.length == 10)
            return true
        return false
    }

    fun makeViewHyperLink(data: String, textView: TextView) {
        val myString = data;
        val content = SpannableString(myString);
        // Underlines the whole text but attaches no click handling or URL span.
        content.setSpan(UnderlineSpan(), 0, myString.length, 0);
        textView.text = content;
    }
}
