/*
 * Describes one fingerprint request as a ProbeSource: a target URL with query parameters, a body
 * map of fields, and a fixed extras map. name and values are computed getters, so each read
 * rebuilds the URL or the map from the constructor arguments.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.net.Uri
import org.json.JSONObject

class FingerprintRequest(
    private val url: String,
    private val apiKey: String,
    private val userId: String?,
    private val deviceId: String?,
    private val sessionId: String?,
    private val origin: String?,
    private val signals: List<JsonField>,
    private val headers: Map<String, String>,
    private val tenant: String?,
    private val isTest: Boolean,
    private val extraParams: List<Pair<String, String>>,
    private val label: String
) : ProbeSource {
    /**
     * Query parameters are appended in order. First comes the AccessibilityProbe2 value suffixed
     * with /2.5.0, then the api key, then one repeated parameter for each extraParams pair,
     * written as first/second.
     */
    override val name: String get() {
        val uriBuilder = Uri.parse(url).buildUpon()
        uriBuilder.appendQueryParameter(QueryKeys.instance.value(), AccessibilityProbe2.instance.value() + "/2.5.0")
        uriBuilder.appendQueryParameter(CpuProbe.instance.value(), apiKey)
        extraParams.forEach {
            uriBuilder.appendQueryParameter(NfcProbe2.instance.value(), "${it.first}/${it.second}")
        }
        return uriBuilder.build().toString()
    }

    override val values: Map<String, Any> get() {
        val fields = HashMap<String, Any>()

        // A null origin is sent as an empty string instead of being left out.
        val meta = mapOf(
            ValueKeys.instance.value() to mapOf(
                FieldKeys.origin to (origin ?: ""),
                FieldKeys.sdkName to AccessibilityProbe2.instance.value(),
            ),
            ProviderKeys.instance.value() to 0
        )
        fields[FieldKeys.apiKey] = apiKey
        fields[FieldKeys.tenant] = tenant ?: ""
        fields[FieldKeys.meta] = meta
        // A set id is written as code 0 plus its value. A null or empty id still gets an entry,
        // holding only code -1. The same rule applies to deviceId and sessionId below.
        userId.takeIf { !it.isNullOrEmpty() }?.let {
            fields[FieldKeys.userId] = mapOf(
                ProviderKeys.instance.value() to 0,
                ValueKeys.instance.value() to it
            )
        } ?: run {
            fields[FieldKeys.userId] = mapOf(
                ProviderKeys.instance.value() to -1
            )
        }

        deviceId.takeIf { !it.isNullOrEmpty() }?.let {
            fields[FieldKeys.deviceId] = mapOf(
                ProviderKeys.instance.value() to 0,
                ValueKeys.instance.value() to it
            )
        } ?: run {
            fields[FieldKeys.deviceId] = mapOf(
                ProviderKeys.instance.value() to -1
            )
        }

        sessionId.takeIf { !it.isNullOrEmpty() }?.let {
            fields[FieldKeys.sessionId] = mapOf(
                ProviderKeys.instance.value() to 0,
                ValueKeys.instance.value() to it
            )
        } ?: run {
            fields[FieldKeys.sessionId] = mapOf(
                ProviderKeys.instance.value() to -1
            )
        }

        (if (isTest) 1 else null)?.also { fields[FieldKeys.isTest] = it }
        // The test flag is written as 1 only when isTest is true and is absent otherwise. An empty
        // label and empty headers are likewise left out of the body.
        label.takeIf { it.isNotEmpty() }?.also { fields[FieldKeys.label] = it }
        headers.takeIf { it.isNotEmpty() }?.also { fields[FieldKeys.headers] = it }
        // Each signal becomes a JSONObject holding its type code and value. A repeated key
        // replaces the earlier entry in the same HashMap.
        signals.forEach {
            fields[it.key] = JSONObject(
                listOf(
                    ProviderKeys.instance.value() to it.valueType.code,
                    ValueKeys.instance.value() to it.jsonValue
                ).toMap()
            )
        }

        return fields
    }

    /**
     * Unlike name and values, extras is built once, at construction.
     */
    override val extras: Map<String, Any> = mapOf(
        HeadersKey.instance.value() to LocaleProbe.instance.value(),
    )

    override val status: DataState
        get() = CpuThreadPool.instance
}
