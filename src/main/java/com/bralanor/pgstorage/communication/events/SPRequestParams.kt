/*
 * One shared-preference request: value type, action, key, default, optional spName.
 */
package com.bralanor.pgstorage.communication.events

data class SPRequestParams(
    val spName: String? = null,
    val dataType: String,
    val action: String,
    val key: String,
    val defaultvalue: String,
)
