/*
 * Holds the title, body and call-to-action text of one dialog.
 */
package com.bralanor.coregame.common.utility.permission.models

data class DialogContent(
    var titleText : String,
    var bodyText : String,
    var ctaText : String,
)
