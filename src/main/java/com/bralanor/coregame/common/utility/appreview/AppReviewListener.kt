/*
 * Reports as one boolean whether an app review attempt succeeded.
 */
package com.bralanor.coregame.common.utility.appreview

interface AppReviewListener {
    fun onResponse(isSuccess: Boolean)
}
