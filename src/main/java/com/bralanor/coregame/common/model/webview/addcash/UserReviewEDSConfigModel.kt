/*
 * Holds a single review flag that defaults to false.
 */
package com.bralanor.coregame.common.model.webview.addcash

data class UserReviewEDSConfigModel(
    var showUserReview: Boolean = false
)
