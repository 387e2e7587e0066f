/*
 * Holds six nullable, mutable string fields for the add-cash URL set, each null until assigned.
 */
package com.bralanor.coregame.common.model.webview.addcash

data class AddCashZkApiUrls(
    var addCash: String? = null,
    var taxonomy: String? = null,
    var apis: String? = null,
    var learnMore: String? = null,
    var termsAndConditions: String? = null,
    var overlayWebviewPage: String? = null
)
