package com.bralanor.coregame.common.model.webview

/**
 * How a webview treats a URL it is asked to load. The site's own header and footer are hidden on
 * RC pages.
 */
enum class URLType(val shouldRemoveAccessories: Boolean = false) {
    INVALID,
    IGNORE,
    BACKGROUND,
    RC(true),
    NORMAL
}
