/*
 * Sends an HTTP POST over HTTPS with retries, writing the data object as the body in the chosen
 * ContentType's encoding. Listener callbacks, status handling and the retry rule match the other
 * verbs: any HTTP status ends the loop, and only an exception leads to another attempt. Each
 * attempt opens a new connection, which the finally block disconnects.
 */
package com.cashfree.pg.network;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.logger.CFLoggerService;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class POSTApi extends RestApi {

    /**
     * Connection of the current attempt; cancelOngoingCall disconnects it from another thread.
     */
    HttpsURLConnection httpsURLConnection = null;

    @Override
    public String getTAG() {
        return "POSTApi";
    }

    @Override
    public void cancelOngoingCall() {
        if (httpsURLConnection != null) {
            logCancelApi(httpsURLConnection.getURL().toString(), MethodType.POST);
            httpsURLConnection.disconnect();
        }
        isCancelled = true;
    }

    @Override
    public void makeApiCall(String url, ContentType contentType, Map<String, String> headersMap, IConversion object, INetworkChecks networkChecks, ResponseListener responseListener) {
        // Clears any earlier cancel so a reused instance starts afresh.
        isCancelled = false;
        responseListener.onStart();

        // On a failed check the method returns before any attempt and before the final onFinish
        // here.
        if (isNetworkCheckInvalid(networkChecks, responseListener)) {
            return;
        }

        RetryStrategy retryStrategy = new RetryStrategy();
        while (retryStrategy.shouldRetry()) {
            if (isCancelled) {
                responseListener.onRequestCancelled();
                responseListener.onFinish();
                return;
            }
            try {
                httpsURLConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());

                httpsURLConnection.setRequestMethod(MethodType.POST.name());
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);
                httpsURLConnection.setConnectTimeout(RestApi.CF_DEFAULT_CONNECTION_TIMEOUT);
                httpsURLConnection.setReadTimeout(RestApi.CF_DEFAULT_READ_TIMEOUT);
                Map<String, String> options = contentType.getTypeInterface().getRequestProperties();
                for (String key : options.keySet()) {
                    httpsURLConnection.setRequestProperty(key, options.get(key));
                }

                // headersMap must be non-null; these headers are set after the content-type ones,
                // so a header with the same name overrides them.
                for (String key : headersMap.keySet()) {
                    httpsURLConnection.setRequestProperty(key, headersMap.get(key));
                }

                logApiRequest(url, contentType, object, httpsURLConnection, MethodType.POST);

                // Try-with-resources closes the stream before the status is read; object must be
                // non-null, because both encoders call into it.
                try (OutputStream outputStream = httpsURLConnection.getOutputStream()) {
                    byte[] data = contentType.getTypeInterface().encodeData(object);
                    outputStream.write(data, 0, data.length);
                }

                int statusCode = httpsURLConnection.getResponseCode();
                // Statuses 200 to 206 count as success, so 204 goes to onResponse, while 500 goes
                // to the error stream and onError.
                if (statusCode >= 200 && statusCode <= 206) {
                    byte[] responseData = getResponseArray(httpsURLConnection.getInputStream());
                    logApiResponse(url, responseData, statusCode, httpsURLConnection, MethodType.POST);
                    responseListener.onResponse(responseData);
                } else {
                    byte[] responseData = getResponseArray(httpsURLConnection.getErrorStream());
                    logApiResponse(url, responseData, statusCode, httpsURLConnection, MethodType.POST);
                    responseListener.onError(responseData);
                }
                // a response was received, no further attempts
                break;


            } catch (Exception e) {
                try {
                    CFLoggerService.getInstance().e(getTAG(), e.getMessage());
                    // If errorOccurred throws, the listener gets onErrorAfterRetry and the loop
                    // asks shouldRetry again.
                    retryStrategy.errorOccurred();
                } catch (Exception ex) {
                    CFLoggerService.getInstance().e(getTAG(), ex.getMessage());
                    responseListener.onErrorAfterRetry();
                }
            } finally {
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }
        }
        responseListener.onFinish();
    }
}
