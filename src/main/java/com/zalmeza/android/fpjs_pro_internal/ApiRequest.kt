/*
 * Describes one API request: url() builds the request address with version query parameters, and
 * payload() builds the body map for a SignalContext. The payload combines identity fields and
 * optional entries with every entry the signal collector returns. Optional values are stored as
 * small maps: code 0 with a value when present, or code -1 alone when missing. Neither method
 * changes the object's fields, so both can be called more than once.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.net.Uri
import org.json.JSONObject

internal class ApiRequest(
    private val url: String,
    private val sdkVersion: String,
    private val tag: String?,
    private val customerId: String,
    private val requestId: String,
    private val visitorId: String,
    private val signalCollector: ServiceLookup,
    private val extraFields: Map<String, Any>,
    private val libVersion: String,
    private val clientId: String?,
    private val flagEnabled: Boolean,
    private val queryPairs: List<Pair<String, String>>,
    private val extraInfo: String,
) : DataSource {
    /**
     * Built once per instance, and defaultPayload() returns this same map every time.
     */
    private val defaultPayload: Map<String, Any?> = mapOf(
        DefaultPayloadKey.get() to DefaultPayloadValue.get()
    )

    override fun defaultPayload(): Map<String, Any?> = defaultPayload

    override fun requestKind(): RequestKind = DefaultRequestKind

    /**
     * Parameters are appended after any query the base URL already has. Each query pair adds
     * another parameter with the same name, so a pair ("a", "b") becomes the value "a/b".
     */
    override fun url(): String {
        val base = Uri.parse(url)
        return base.buildUpon().apply {
            VersionRange.range
            appendQueryParameter(LibVersionParam.get(), "${VersionPrefix.get()}/$libVersion")
            appendQueryParameter(SdkVersionParam.get(), sdkVersion)
            queryPairs.forEach {
                appendQueryParameter(QueryPairParam.get(), "${it.first}/${it.second}")
            }
        }.build().toString()
    }

    override fun payload(s: SignalContext): Map<String, Any?> {
        // The identity map is nested under ValueKey with code 0, so the request entry always
        // counts as present.
        val identity = mapOf(PayloadKeys.VISITOR_ID to visitorId, PayloadKeys.VERSION_PREFIX to VersionPrefix.get())
        val request = mapOf(ValueKey.get() to identity, CodeKey.get() to 0)
        val payload = HashMap<String, Any>()
        payload[PayloadKeys.SDK_VERSION] = sdkVersion
        payload[PayloadKeys.CLIENT_ID] = clientId ?: ""
        payload[PayloadKeys.REQUEST] = request

        // A null tag and an empty tag are both treated as missing and get code -1.
        if (!tag.isNullOrEmpty()) {
            payload[PayloadKeys.TAG] = mapOf(CodeKey.get() to 0, ValueKey.get() to tag)
        } else {
            payload[PayloadKeys.TAG] = mapOf(CodeKey.get() to -1)
        }

        if (customerId.isEmpty()) {
            payload[PayloadKeys.CUSTOMER_ID] = mapOf(CodeKey.get() to -1)
        } else {
            payload[PayloadKeys.CUSTOMER_ID] = mapOf(CodeKey.get() to 0, ValueKey.get() to customerId)
        }

        if (requestId.isEmpty()) {
            payload[PayloadKeys.REQUEST_ID] = mapOf(CodeKey.get() to -1)
        } else {
            payload[PayloadKeys.REQUEST_ID] = mapOf(CodeKey.get() to 0, ValueKey.get() to requestId)
        }

        if (flagEnabled) {
            payload[PayloadKeys.FLAG] = 1
        }

        // Empty extra info and empty extra fields are left out of the payload instead of being
        // sent as blank values.
        if (extraInfo.length > 0) {
            payload[PayloadKeys.EXTRA_INFO] = extraInfo
        }

        if (extraFields.isNotEmpty()) {
            payload[PayloadKeys.EXTRA_FIELDS] = extraFields
        }

        // The collector's result must be an Iterable of SignalEntry, or the cast throws. A signal
        // whose key matches a key set above replaces that earlier entry.
        for (field in (signalCollector.invoke(s) as Iterable<*>)) {
            val h1 = field as SignalEntry
            payload[h1.key] = JSONObject(
                listOf(
                    CodeKey.get() to h1.status.code,
                    ValueKey.get() to h1.value,
                ).toMap()
            )
        }

        return payload
    }
}
