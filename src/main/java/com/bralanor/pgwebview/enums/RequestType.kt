package com.bralanor.pgwebview.enums

/**
 * Selects whether a request loads HTML content or a URL.
 */
enum class RequestType {
    /**
     * Used to load HTML resource in the webview
     */
    HTML,

    /**
     * Used to load full URL in the webview
     */
    URL
}
