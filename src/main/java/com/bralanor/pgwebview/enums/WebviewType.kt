/*
 * Names the webview kinds, with UNDEFINED standing outside the other four.
 */
package com.bralanor.pgwebview.enums

enum class WebviewType {
    FULLSCREEN,
    WINDOW,
    POPUP,
    MIN_MAX_POPUP,
    UNDEFINED
}
