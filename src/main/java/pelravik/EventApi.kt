/*
 * Sends raw analytics event strings to the ingestion service. send reads a primer token and an app
 * id from ObjectFactory properties and hands the chosen IngestionAuth to ingest. ingest picks the
 * request spec from the credential's subtype and joins the host, the spec's ingest URL and its
 * event path into the URL. It then fetches the headers, builds the body and posts them. On a
 * failed response the events are saved to storage for later.
 */
package pelravik

import lorrelio.ObjectFactory
import lorrelio.UpiAppHelper
import logging.Logger
import app.network.ApiEndpoints
import app.network.HttpClientFactory
import network.IngestionAuth
import storage.Storage

object EventApi {

    suspend fun ingest(objectFactory: ObjectFactory, ingestionAuth: IngestionAuth, events: Array<String>) {
        val eventBatchSpec = when (ingestionAuth) {
            is IngestionAuth.PrimerToken -> EventBatchRequest(ingestionAuth, events, objectFactory)
            is IngestionAuth.AppId -> EventPayloadRequest(ingestionAuth, events, objectFactory)
        }
        val client = HttpClientFactory.create(objectFactory)
        val url = ApiEndpoints.host + eventBatchSpec.getIngestUrl(objectFactory) + eventBatchSpec.getEventPath()
        val headers = eventBatchSpec.fetchSdkHeaders()
        val body = eventBatchSpec.buildRequestBody()
        val response = client.post(url, headers, body)
        if (response.success) {
            Logger.d("EventApi", "events ingested")
        } else {
            Logger.d("EventApi", "Failed to inject event")
            // Append the failed events to the ones already stored
            val storage = objectFactory.resolve(Storage::class.java)
            // Example: events ["a","b"] join to "a@%#b"; if "x" is already stored, the saved value
            // becomes "x@%#a@%#b", so every failed batch uses the same separator.
            val newEvent = events.joinToString("@%#")
            val storedEvents = storage.getPreferences().getString("1bca992e", null)
            storage.putString("1bca992e", if (storedEvents != null) storedEvents + "@%#" + newEvent else newEvent)
        }
    }

    suspend fun send(objectFactory: ObjectFactory, events: Array<String>) {
        UpiAppHelper.initialize()
        val primerToken = ObjectFactory.getProperty("KEY_PRIMER_TOKEN") as String?
        UpiAppHelper.initialize()
        val appId = ObjectFactory.getProperty("com.valdano.android.sdk.AppId") as String?
        val ingestionAuth = primerToken?.takeIf { it.isNotBlank() }?.let {
            IngestionAuth.PrimerToken(it)
        } ?: appId?.takeIf { it.isNotBlank() }?.let {
            IngestionAuth.AppId(it)
        }
        if (ingestionAuth != null) {
            ingest(objectFactory, ingestionAuth, events)
        } else {
            Logger.d("EventApi", "cannot send events")
        }
    }
}
