/*
 * Gson type token that carries the WebViewConfiguration type for deserialization.
 */
package com.bralanor.pgwebview.ui

import com.bralanor.pgwebview.models.WebViewConfiguration
import com.google.gson.reflect.TypeToken

internal class WebViewConfigurationType : TypeToken<WebViewConfiguration>()
