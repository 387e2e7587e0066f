/*
 * Turns a requested webview type and a context into one controller through a single stateless
 * factory function, handing every controller the same manager callbacks. When a type needs an
 * Activity and the context is not one, or when the type has no branch, it throws a plain Exception
 * instead.
 */
package com.bralanor.pgwebview

import android.app.Activity
import android.content.Context
import com.bralanor.pgwebview.controller.AbstractWebviewController
import com.bralanor.pgwebview.controller.FullscreenWebviewController
import com.bralanor.pgwebview.controller.OverlayWebviewController
import com.bralanor.pgwebview.controller.OverlayWebviewController2
import com.bralanor.pgwebview.controller.WebviewWindowController
import com.bralanor.pgwebview.enums.WebviewType

object WebviewFactory {
    // Builds the controller for the requested webview type; WINDOW and MIN_MAX_POPUP need an Activity context.
    @JvmStatic
    @Throws(Exception::class)
    fun createWebviewController(
        webviewType: WebviewType,
        context: Context,
        metadata: String,
        webviewManagerCallbacks: PGWebviewManager
    ): AbstractWebviewController {
        return when (webviewType) {
            WebviewType.FULLSCREEN -> FullscreenWebviewController(context, webviewManagerCallbacks)
            // The Activity check runs before construction, so a non-Activity context fails here
            // with a generic Exception.
            WebviewType.WINDOW -> if (context is Activity) {
                WebviewWindowController(context, webviewManagerCallbacks)
            } else {
                throw Exception("PGWebview Exception - Activity context required.")
            }
            // POPUP takes any Context. MIN_MAX_POPUP uses the other overlay class and needs an
            // Activity.
            WebviewType.POPUP -> OverlayWebviewController2(context, webviewManagerCallbacks)
            WebviewType.MIN_MAX_POPUP -> if (context is Activity) {
                OverlayWebviewController(
                    context,
                    webviewManagerCallbacks
                )
            } else {
                throw Exception("PGWebview Exception - Activity context required.")
            }
            else -> throw Exception("PGWebview Exception - Incorrect webviewType option provided.")
        }
    }
}
