/*
 * Builds the app-id form of an event ingestion request. The constructor turns each raw event into
 * an AnalyticsEvent JSON object. It puts that array and the SDK context into a resolved
 * EventEnvelope and encodes the envelope once as newline-free UTF-8 Base64, which every later call
 * reuses. The body wraps this string under "request". The headers carry a SHA-256 checksum over
 * the payload, event path and salt, plus the app id. The ingest URL takes the UAT or production
 * path depending on a property.
 */
package pelravik

import android.util.Base64
import lorrelio.ObjectFactory
import logging.Logger
import models.AnalyticsEvent
import models.EventEnvelope
import models.SdkContext
import app.network.ApiEndpoints
import app.network.DeviceHeaders
import network.IngestionAuth
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import utils.BooleanUtils
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class EventPayloadRequest(
    val apiAuth: IngestionAuth.AppId,
    events: Array<String>,
    val objectFactory: ObjectFactory,
) : EventBatchSpec {

    val base64Payload: String

    init {
        val analyticsEventsJson = events.map { AnalyticsEvent.of(objectFactory, it).toJsonObject() }
            .toString()
        val envelope = objectFactory.resolve(EventEnvelope::class.java)
        // The mapped list's string form is parsed back into a JSONArray; if parsing fails, the
        // error is logged and null is stored under "events".
        val eventsArray: JSONArray? = try {
            JSONArray(analyticsEventsJson)
        } catch (e: JSONException) {
            Logger.e(
                "ObjectFactory",
                String.format("JSONException with msg = {%s} for the key {%s}", e.message, analyticsEventsJson),
                e
            )
            null
        }
        envelope.put("events", eventsArray)
        envelope.put("sdkContext", objectFactory.resolve(SdkContext::class.java).toJsonObject())
        // Newlines are stripped before encoding and NO_WRAP keeps the Base64 on one line, so the
        // checksum in fetchSdkHeaders hashes exactly the string sent in the body.
        base64Payload = Base64.encodeToString(
            envelope.toJsonString()
                .replace("\n", "").toByteArray(charset("UTF-8")),
            Base64.NO_WRAP
        )
    }

    override fun buildRequestBody(): String {
        val json = JSONObject()
        json.put("request", base64Payload)
        return json.toString()
    }

    override fun getIngestUrl(objectFactory: ObjectFactory): String = buildString {
        val isUAT: Boolean = BooleanUtils.isTrue(ObjectFactory.getProperty("com.valdano.android.sdk.isUAT") as Boolean?)
        append(
            "/apis/pg-ingestion" +
                    (if (isUAT) ApiEndpoints.Environment.API_UAT else ApiEndpoints.Environment.API_PRODUCTION).path
        )
    }

    override suspend fun fetchSdkHeaders(): Map<String, String> = suspendCoroutine { continuation ->
        // SHA-256 of payload, event path and checksum salt, as lowercase hex
        var sdkChecksum: String? = null
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(
                (base64Payload + getEventPath() + ObjectFactory.getChecksumSalt()).toByteArray(StandardCharsets.UTF_8)
            )
            val hash = digest.digest()
            val builder = StringBuilder()
            for (value in hash) {
                val hex = Integer.toHexString(value.toInt() and 0xff)
                // Pads bytes below 0x10: 0x0a gives "a" and is written as "0a", so the 32-byte
                // digest always becomes 64 hex characters.
                if (hex.length == 1) {
                    builder.append('0')
                }
                builder.append(hex)
            }
            sdkChecksum = builder.toString()
        } catch (e: Exception) {
            Logger.e("Utils", "error in getting checksum : " + e.message, e)
        }

        val headers = LinkedHashMap<String, String>().apply {
            put("X-SDK-CHECKSUM", sdkChecksum!!)
            put("X-APP-ID", apiAuth.id)
        }

        val headersCallback = object : DeviceHeaders.HeadersCallback {
            override fun onHeadersReady(addedHeaders: Map<String, String>) {
                continuation.resume(addedHeaders)
            }
        }

        // Suspends until populateHeaders calls onHeadersReady; the coroutine resumes with the map
        // the callback supplies.
        DeviceHeaders.populateHeaders(objectFactory, headers, headersCallback)
    }

    override fun getEventPath(): String = "/apis/sdk/v3/event"
}
