/*
 * Runs one HTTP request on an AsyncTask background thread, built from the given url, headers and
 * payload, then reports success or failure to the optional listener on the UI thread.
 */
package app.network

import android.os.AsyncTask

internal class NetworkTask(
    private val context: ThreadedHttpRequester,
    private val url: String?,
    private val headers: Map<String, String?>,
    private val payload: String?,
    private val listener: RequestCallback?
) : AsyncTask<Void?, Void?, HttpResponse>() {
    override fun doInBackground(vararg voids: Void?): HttpResponse {
        val httpRequest = ThreadedHttpRequester.createHttpRequest(url, true, headers, payload, context.objectFactory)
        return httpRequest.makeRequest()
    }

    override fun onPostExecute(resp: HttpResponse) {
        // With no listener, the response is discarded.
        if (listener != null) {
            if (resp.isSuccess) {
                listener.onSuccess(resp.body)
            } else {
                listener.onError(resp.code, resp.body)
            }
        }
    }
}
