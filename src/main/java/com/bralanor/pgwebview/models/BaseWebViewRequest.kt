/*
 * Carries only a webview id and an action name, for requests needing nothing more.
 */
package com.bralanor.pgwebview.models

data class BaseWebViewRequest(val id: String, val action: String)
