package pelravik

import lorrelio.ObjectFactory

/**
 * One way of sending a batch of events: path, url, headers and body.
 */
interface EventBatchSpec {
    fun getEventPath(): String

    fun getIngestUrl(objectFactory: ObjectFactory): String

    suspend fun fetchSdkHeaders(): Map<String, String>

    fun buildRequestBody(): String
}
