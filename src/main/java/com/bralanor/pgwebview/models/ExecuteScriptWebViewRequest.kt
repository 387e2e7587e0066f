/*
 * Carries a webview id, an action name and the script text to execute.
 */
package com.bralanor.pgwebview.models

data class ExecuteScriptWebViewRequest(val id: String, val action: String, val script: String)
