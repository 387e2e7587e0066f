/*
 * Bundles a request type with its string payload as one immutable value.
 */
package com.bralanor.pgwebview.models

import com.bralanor.pgwebview.enums.RequestType

internal data class WebviewLoadRequest(
    val requestType: RequestType,
    val payload: String,
)
