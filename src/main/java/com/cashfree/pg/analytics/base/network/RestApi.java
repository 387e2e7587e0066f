/*
 * Base for HTTP clients, where subclasses implement makeApiCall. The shared helpers print the
 * request and response, headers included, through CFLogger's debug channel, so nothing is printed
 * at the logger's default WARN level.
 */
package com.cashfree.pg.analytics.base.network;

import com.cashfree.pg.analytics.base.CFLogger;
import com.cashfree.pg.analytics.base.IConversion;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public abstract class RestApi {
    public final String TAG = "RestApi";

    public abstract void makeApiCall(String url, ContentType contentType, Map<String, String> headers,
                              IConversion iConversion, ResponseListener responseListener);

    public void logApiRequest(String url, IConversion iConversion, HttpsURLConnection httpsURLConnection) {
        // The method is written as POST whatever the connection uses, and the body is shown via
        // toJSON even when the form-encoded handler sends it.
        CFLogger.getInstance().d(TAG, String.format("--> %s %s", "POST", url));
        Map<String, List<String>> requestProperties = httpsURLConnection.getRequestProperties();
        for (String key : requestProperties.keySet()) {
            List<String> cacheValue = requestProperties.get(key);
            // Headers with no values are skipped; one value prints alone, and several print as a
            // bracketed list such as Accept: [a, b].
            if (cacheValue.size() != 0) {
                CFLogger.getInstance().d(TAG, String.format("%s: %s", key, cacheValue.size() > 1 ? Arrays.toString(requestProperties.get(key).toArray()) : cacheValue.get(0)));
            }
        }
        CFLogger.getInstance().d(TAG, String.format("Body: %s", iConversion.toJSON()));
        CFLogger.getInstance().d(TAG, "--> END POST");
    }

    public void logApiResponse(String url, String response, int statusCode, HttpsURLConnection httpsURLConnection) throws IOException {
        // getResponseMessage can throw IOException, which reaches makeApiCall's catch and counts
        // as a failed attempt.
        CFLogger.getInstance().d(TAG, String.format("<-- %s %s %s", statusCode, httpsURLConnection.getResponseMessage(), url));
        Map<String, List<String>> headerFields = httpsURLConnection.getHeaderFields();
        for (String key : headerFields.keySet()) {
            List<String> cacheValue = headerFields.get(key);
            if (cacheValue.size() != 0) {
                CFLogger.getInstance().d(TAG, String.format("%s: %s", key, cacheValue.size() > 1 ? Arrays.toString(headerFields.get(key).toArray()) : cacheValue.get(0)));
            }
        }
        CFLogger.getInstance().d(TAG, String.format("Response Body: %s", response));
        CFLogger.getInstance().d(TAG, "<-- END HTTP");
    }
}
