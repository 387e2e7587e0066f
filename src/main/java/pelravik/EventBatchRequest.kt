/*
 * Builds the HTTP request that sends a batch of analytics events: its path, JSON body, ingest URL
 * and headers. buildRequestBody turns each raw event string into a JSON object through
 * AnalyticsEvent, gathers them into an array and puts that array, with the SDK context, in a
 * JsonPayload. fetchSdkHeaders suspends until DeviceHeaders hands headers to
 * HeadersResumeCallback, which resumes the waiting coroutine.
 */
package pelravik

import lorrelio.ObjectFactory
import logging.Logger
import models.AnalyticsEvent
import model.JsonPayload
import model.SdkContext
import network.ApiConfig.ApiEndpoints
import network.AuthConfig.ApiAuth
import app.network.DeviceHeaders
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import util.BooleanUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class EventBatchRequest(
  private val apiAuth: ApiAuth,
  private val events: Array<String>,
  private val objectFactory: ObjectFactory
) : EventBatchSpec {

  override fun getEventPath(): String {
    return "/client/v1/events/batch"
  }

  override fun buildRequestBody(): String {
    val jsonList = ArrayList<JSONObject?>(events.size)
    for (event in events) {
      jsonList.add(AnalyticsEvent.create(objectFactory, event).toJsonObject())
    }
    // The list's string form, for example [{...}, {...}], is parsed again into a JSONArray below.
    val eventsJson = jsonList.toString()

    val jsonPayload = objectFactory.get(JsonPayload::class.java)
    // An unparsable events list is logged and sent as null
    val eventsArray: JSONArray? = try {
      JSONArray(eventsJson)
    } catch (e: JSONException) {
      Logger.logError(
        "ObjectFactory",
        String.format("JSONException with msg = {%s} for the key {%s}", e.message, eventsJson),
        e
      )
      null
    }
    jsonPayload.put("events", eventsArray)
    jsonPayload.put("sdkContext", objectFactory.get(SdkContext::class.java).toJsonObject())

    // Newlines are removed so that the body goes out on a single line.
    return jsonPayload.toJsonString().replace("\n", "")
  }

  override suspend fun fetchSdkHeaders(): Map<String, String> = suspendCoroutine { continuation ->
    val headers = LinkedHashMap<String, String>()
    headers["Authorization"] = apiAuth.heading
    // The suspended call returns the map handed to onHeadersReady; the local map holding
    // Authorization is only what populateHeaders receives.
    DeviceHeaders.populateHeaders(objectFactory, headers, HeadersResumeCallback(continuation))
  }

  override fun getIngestUrl(objectFactory: ObjectFactory): String {
    val isUat: Boolean = BooleanUtils.isTrue(
      objectFactory.getConfigValue("com.valdano.android.sdk.isUAT") as Boolean?
    )
    // The UAT flag picks which endpoint's apiQualifier is appended to the path.
    val baseEndpoint = if (isUat) ApiEndpoints.API_UAT else ApiEndpoints.API_PRODUCTION
    return "/apis/pg-ingestion${baseEndpoint.apiQualifier}"
  }

  class HeadersResumeCallback(private val continuation: Continuation<Map<String, String>>) :

    DeviceHeaders.HeadersCallback {
      override fun onHeadersReady(addedHeaders: Map<String, String>) {
        // A continuation from suspendCoroutine may be resumed only once, so a second callback
        // throws IllegalStateException.
        continuation.resume(addedHeaders)
      }
    }
}
