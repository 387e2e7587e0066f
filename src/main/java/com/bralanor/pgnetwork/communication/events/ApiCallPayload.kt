/*
 * Describes one outgoing HTTP request: its type, target URL, content type, optional body and
 * optional headers.
 */
package com.bralanor.pgnetwork.communication.events

import com.bralanor.pgnetwork.utils.ApiType
import java.util.HashMap

data class ApiCallPayload(
    val apiType:ApiType,
    val url:String,
    val contentType:String,
    val data:String?,
    val headerMap: HashMap<String,String>?
)
