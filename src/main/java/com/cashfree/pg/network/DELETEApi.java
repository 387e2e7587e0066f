/*
 * Sends an HTTP DELETE over HTTPS with retries, reporting to a ResponseListener from onStart to
 * onFinish. Each attempt opens a new connection, which the finally block disconnects. The
 * connection field is shared with cancelOngoingCall, which may run on another thread, so the new
 * connection is stored and the cancel flag is read under the object lock.
 */
package com.cashfree.pg.network;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.logger.CFLoggerService;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class DELETEApi extends RestApi {

    HttpsURLConnection httpsURLConnection = null;

    @Override
    public String getTAG() {
        return "DELETEApi";
    }

    @Override
    public synchronized void cancelOngoingCall() {
        if (httpsURLConnection != null) {
            logCancelApi(httpsURLConnection.getURL().toString(), MethodType.DELETE);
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
        // Only exceptions lead to another pass; any HTTP status, success or not, ends the loop.
        while (retryStrategy.shouldRetry()) {
            if (isCancelled) {
                responseListener.onRequestCancelled();
                responseListener.onFinish();
                return;
            }
            try {
                boolean cancelled;
                // Pairs with the synchronized cancelOngoingCall: a cancel either sees this
                // connection and disconnects it, or its flag is seen here.
                synchronized (this) {
                    httpsURLConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
                    cancelled = isCancelled;
                }
                if (cancelled) {
                    responseListener.onRequestCancelled();
                    responseListener.onFinish();
                    return;
                }

                httpsURLConnection.setRequestMethod(MethodType.DELETE.name());
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);
                httpsURLConnection.setConnectTimeout(RestApi.CF_DEFAULT_CONNECTION_TIMEOUT);
                httpsURLConnection.setReadTimeout(RestApi.CF_DEFAULT_READ_TIMEOUT);

                Map<String, String> options = contentType.getTypeInterface().getRequestProperties();
                for (String key : options.keySet()) {
                    httpsURLConnection.setRequestProperty(key, options.get(key));
                }

                // headersMap must be non-null; its entries are set after the content-type ones, so
                // a header with the same name overrides them.
                for (String key : headersMap.keySet()) {
                    httpsURLConnection.setRequestProperty(key, headersMap.get(key));
                }

                logApiRequest(url, contentType, object, httpsURLConnection, MethodType.DELETE);

                int statusCode = httpsURLConnection.getResponseCode();
                // Statuses 200 to 206 count as success, so 204 reaches onResponse, while 301 or
                // 404 reads the error stream and reaches onError.
                if (statusCode >= 200 && statusCode <= 206) {
                    byte[] responseData = getResponseArray(httpsURLConnection.getInputStream());
                    logApiResponse(url, responseData, statusCode, httpsURLConnection, MethodType.DELETE);
                    responseListener.onResponse(responseData);
                } else {
                    byte[] responseData = getResponseArray(httpsURLConnection.getErrorStream());
                    logApiResponse(url, responseData, statusCode, httpsURLConnection, MethodType.DELETE);
                    responseListener.onError(responseData);
                }
                // a response was received, no further attempts
                break;

            } catch (Exception e) {
                try {
                    CFLoggerService.getInstance().e(getTAG(), e.getMessage());
                    // If errorOccurred itself throws, the listener gets onErrorAfterRetry and the
                    // loop consults shouldRetry again.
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
