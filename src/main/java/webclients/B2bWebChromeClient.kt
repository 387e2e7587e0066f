/*
 * A WebChromeClient subclass that adds nothing to the platform's default behaviour.
 */
package webclients

import android.webkit.WebChromeClient

class B2bWebChromeClient : WebChromeClient()
