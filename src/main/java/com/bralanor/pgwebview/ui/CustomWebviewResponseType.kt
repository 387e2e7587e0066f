package com.bralanor.pgwebview.ui

import com.bralanor.pgwebview.models.CustomWebviewResponse
import com.google.gson.reflect.TypeToken

/**
 * Custom WebView Response Type
 */
internal class CustomWebviewResponseType : TypeToken<CustomWebviewResponse>()
