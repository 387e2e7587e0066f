/*
 * Turns a SignalContext into request-body bytes. The payload map is converted to a JSON string and
 * encoded with the default charset. The bytes then go through the storageInfo transform when one
 * is set, and otherwise return unchanged.
 */
package com.zalmeza.android.fpjs_pro_internal

import org.json.JSONObject

internal class RequestBodySerializer(
    private val payloadSource: DataSource,
    private val config: ReleaseHandler,
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        val state = value as SignalContext
        val map = payloadSource.payload(state)
        val json = JSONObject(map)
        json.toString()
        json.toString(2)
        val bytes = json.toString().toByteArray()
        val service = config.storageInfo
        return service?.transform(bytes) ?: bytes
    }
}
