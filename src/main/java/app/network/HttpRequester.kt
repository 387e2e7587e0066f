package app.network

interface HttpRequester {
/**
 * Sends a POST request without suspending the caller; the result is delivered to [listener].
 */
 fun postAsync(endPoint: String, body: String, headers: Map<String, String?>, listener: RequestCallback)

 /*
  * Suspending network calls - the caller must not be on the main thread, implementations throw an exception there
  */
 suspend fun post(url: String, headers: Map<String, String?>, body: String):ApiResult

 /**
  * GET counterpart of post; no body is sent, and the same main-thread rule applies.
  */
 suspend fun get(url: String, headers: Map<String, String?>):ApiResult
}
