/*
 * Sends a POST over an HttpsURLConnection instrumented by Firebase Performance and reports through
 * the ResponseListener. It calls onStart first, reports an immediate error when ContextManager
 * finds no network, and otherwise makes up to two attempts. Each attempt sets headers, logs the
 * request, writes the encoded body and parses the reply as JSON. Codes 200 to 206 go to onResponse
 * and other codes go to onError.
 */
package com.cashfree.pg.analytics.base.network;

import com.cashfree.pg.analytics.ContextManager;
import com.cashfree.pg.analytics.base.CFLogger;
import com.cashfree.pg.analytics.base.CFUtil;
import com.cashfree.pg.analytics.base.IConversion;
import com.cashfree.pg.analytics.base.TxnState;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @internal
 * class implementation for making HTTP(S) POST requests
 */
public class POSTApi extends RestApi {

    public HttpsURLConnection httpsURLConnection = null;

    public final JSONObject getJSON(InputStream inputStream) throws IOException, JSONException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder stringBuilder = new StringBuilder();
        for (String line; (line = reader.readLine()) != null; ) {
            stringBuilder.append(line.trim());
        }
        return new JSONObject(stringBuilder.toString());
    }

    @Override
    public void makeApiCall(String url, ContentType contentType, Map<String, String> headers, IConversion iConversion, ResponseListener responseListener) {
        responseListener.onStart();

        if (!ContextManager.getInstance().isNetworkConnected()) {
            // Sends the fixed no-internet JSON without opening a connection, and onFinish still
            // follows it.
            responseListener.onError(CFUtil.getNoInternetJSON());
            responseListener.onFinish();
            return;
        }

        // There are two attempts in total: each failure decrements retryCount, and the second
        // failure reports "Retry Failed" instead of sleeping again.
        int retryCount = 2;
        int INTERVAL = 2000;

        // Every attempt ends with onFinish; a failed attempt is retried after INTERVAL ms
        while (retryCount > 0) {
            try {
                URL connectionURL = new URL(url);
                httpsURLConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(connectionURL.openConnection());
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);
                httpsURLConnection.setConnectTimeout(10000);
                httpsURLConnection.setReadTimeout(10000);

                Map<String, String> contentTypeProperties = contentType.getTypeInterface().getRequestProperties();
                for (String key : contentTypeProperties.keySet()) {
                    httpsURLConnection.setRequestProperty(key, contentTypeProperties.get(key));
                }
                // Caller headers are applied after the content-type ones, so a caller-supplied
                // Content-Type or Accept replaces the handler's value.
                for (String key : headers.keySet()) {
                    httpsURLConnection.setRequestProperty(key, headers.get(key));
                }
                logApiRequest(url, iConversion, httpsURLConnection);

                try (OutputStream outputStream = httpsURLConnection.getOutputStream()) {
                    byte[] data = contentType.getTypeInterface().encodeData(iConversion);
                    outputStream.write(data, 0, data.length);
                }

                int statusCode = httpsURLConnection.getResponseCode();
                JSONObject response;
                // Only 200 through 206 count as success; a success body that is not valid JSON is
                // delivered as an empty object and is not retried.
                if (statusCode >= 200 && statusCode <= 206) {
                    try {
                        response = getJSON(httpsURLConnection.getInputStream());
                    } catch (JSONException jsonException) {
                        response = new JSONObject();
                    }
                    logApiResponse(url, response.toString(), statusCode, httpsURLConnection);
                    responseListener.onResponse(response);
                } else {
                    // An error body that is missing or not JSON throws here, which sends the
                    // attempt into the retry path instead of onError with the server's reply.
                    response = getJSON(httpsURLConnection.getErrorStream());
                    response.put("status", TxnState.FAILED.name());
                    logApiResponse(url, response.toString(), statusCode, httpsURLConnection);
                    responseListener.onError(response);
                }
                // Returning from inside try still runs finally, so a completed attempt disconnects
                // and calls onFinish before leaving the loop.
                return;
            } catch (Exception e) {
                try {
                    CFLogger.getInstance().e("RestApi", e.getMessage());
                    // For example, retryCount starts at 2: the first failure makes it 1 and sleeps
                    // 2000 ms, and the second makes it 0 and throws the "Retry Failed" exception
                    // caught below.
                    if (--retryCount <= 0) {
                        throw new Exception("Retry Failed: Total 2 attempts made at interval " + INTERVAL + "ms");
                    }
                    try {
                        Thread.sleep(INTERVAL);
                    } catch (InterruptedException interruptedException) {
                        Thread.currentThread().interrupt();
                        // Zeroing the count ends the while loop after the error is reported, and
                        // rethrowing routes the interruption to the onError branch.
                        retryCount = 0;
                        throw interruptedException;
                    }
                } catch (Exception e1) {
                    CFLogger.getInstance().e("RestApi", e.getMessage());
                    // The error JSON carries FAILED plus the message of the exception that ended
                    // retrying.
                    JSONObject error = new JSONObject();
                    try {
                        error.put("status", TxnState.FAILED.name());
                        error.put("message", e1.getMessage());
                    } catch (JSONException ignored) {
                    }
                    responseListener.onError(error);
                }
            } finally {
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
                responseListener.onFinish();
            }
        }
    }
}
