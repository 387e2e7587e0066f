/*
 * Sends an HTTP GET over HTTPS with retries; the toMap() entries of a data object become the query
 * string, replacing any query already in the URL. Only exceptions lead to another attempt, and
 * each attempt uses a new connection. The connection field is shared with cancelOngoingCall, which
 * may run on another thread.
 */
package com.cashfree.pg.network;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.logger.CFLoggerService;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class GETApi extends RestApi {

    HttpsURLConnection httpsURLConnection = null;

    @Override
    public String getTAG() {
        return "GETApi";
    }

    @Override
    public synchronized void cancelOngoingCall() {
        if (httpsURLConnection != null) {
            logCancelApi(httpsURLConnection.getURL().toString(), MethodType.GET);
            httpsURLConnection.disconnect();
        }
        isCancelled = true;
    }

    /**
     * Rebuilds the URL from its scheme, authority and path, dropping any query and fragment, then
     * appends '?' and the non-null entries joined with '&'; only values are URL-encoded. For
     * example, path /orders with query ?x=1 and {amount: "10 INR", note: null} gives
     * /orders?amount=10+INR, and an empty or all-null map leaves a bare trailing '?'.
     */
    private URL getURL(String url, Map<String, String> queryParams) throws URISyntaxException, UnsupportedEncodingException, MalformedURLException {
        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirstField = true;
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            if (entry.getValue() != null) {
                if (isFirstField) {
                    isFirstField = false;
                } else {
                    stringBuilder.append("&");
                }
                stringBuilder.append(entry.getKey()).
                        append("=").
                        append(URLEncoder.encode(entry.getValue(), ContentTypeDefinition.CHARSET_UTF_8));
            }
        }
        URI uri = new URI(url);
        URI encodedURI = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, null);
        return new URL(encodedURI.toString() + "?" + stringBuilder.toString());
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

                URL urlWithData;
                // Without a data object the URL is used exactly as given.
                if (object != null) {
                    urlWithData = getURL(url, object.toMap());
                } else {
                    urlWithData = new URL(url);
                }

                HttpsURLConnection connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(urlWithData.openConnection());
                boolean cancelledNow;
                // The flag is read and the connection stored under the same lock as
                // cancelOngoingCall: a cancel either finds this connection to disconnect or is
                // seen here, in which case the new connection is not stored.
                synchronized (this) {
                    cancelledNow = isCancelled;
                    if (!cancelledNow) {
                        httpsURLConnection = connection;
                    }
                }
                if (cancelledNow) {
                    responseListener.onRequestCancelled();
                    responseListener.onFinish();
                    return;
                }
                httpsURLConnection.setRequestMethod(MethodType.GET.name());
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setConnectTimeout(RestApi.CF_DEFAULT_CONNECTION_TIMEOUT);
                httpsURLConnection.setReadTimeout(RestApi.CF_DEFAULT_READ_TIMEOUT);

                Map<String, String> options = contentType.getTypeInterface().getRequestProperties();
                for (String key : options.keySet()) {
                    httpsURLConnection.setRequestProperty(key, options.get(key));
                }

                // Custom headers are optional here and are set after the content-type ones, so a
                // header with the same name wins.
                if (headersMap != null) {
                    for (String key : headersMap.keySet()) {
                        httpsURLConnection.setRequestProperty(key, headersMap.get(key));
                    }
                }

                logApiRequest(httpsURLConnection.getURL().toString(), contentType, object, httpsURLConnection, MethodType.GET);

                int statusCode = httpsURLConnection.getResponseCode();
                // Statuses 200 to 206 count as success; 204 reaches onResponse, while 404 reads
                // the error stream and reaches onError.
                if (statusCode >= 200 && statusCode <= 206) {
                    byte[] responseData = getResponseArray(httpsURLConnection.getInputStream());
                    logApiResponse(httpsURLConnection.getURL().toString(), responseData, statusCode, httpsURLConnection, MethodType.GET);
                    responseListener.onResponse(responseData);
                } else {
                    byte[] responseData = getResponseArray(httpsURLConnection.getErrorStream());
                    logApiResponse(httpsURLConnection.getURL().toString(), responseData, statusCode, httpsURLConnection, MethodType.GET);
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
                // Runs after every attempt, including the break, so each retry opens a new
                // connection.
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }
        }
        responseListener.onFinish();
    }
}
