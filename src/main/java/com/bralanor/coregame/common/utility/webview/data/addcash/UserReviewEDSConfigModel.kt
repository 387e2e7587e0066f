/*
 * Mutable holder of a single showUserReview flag, false unless set.
 */
package com.bralanor.coregame.common.utility.webview.data.addcash

data class UserReviewEDSConfigModel(
    var showUserReview: Boolean = false
)
