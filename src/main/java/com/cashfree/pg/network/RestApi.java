/*
 * Gives the HTTP method classes their shared state and helpers: default timeouts from BuildConfig,
 * a cancel flag, a body-logging switch and certificate pins. Subclasses implement makeApiCall and
 * cancelOngoingCall. They can call isNetworkCheckInvalid to stop early, the log methods around the
 * exchange and getResponseArray to read the body. All logging goes through CFLoggerService at
 * debug level, under the subclass's tag.
 */
package com.cashfree.pg.network;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.logger.CFLoggerService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

/**
 * Base of the GET, POST and DELETE calls: timeouts, cancel flag, network check, logging and
 * reading the response body.
 */
public abstract class RestApi {
    public static final int CF_DEFAULT_CONNECTION_TIMEOUT = BuildConfig.CF_DEFAULT_CONNECTION_TIMEOUT;
    public static final int CF_DEFAULT_READ_TIMEOUT = BuildConfig.CF_DEFAULT_READ_TIMEOUT;

    /**
     * volatile, so a cancel set on one thread is seen by the thread running the call.
     */
    protected volatile boolean isCancelled = false;
    /**
     * Turns off only the request and response bodies in the logs; the URL, headers and status
     * lines are logged regardless.
     */
    public boolean isBodyLoggingEnable = true;
    public final Set<String> validPins = new HashSet<>();

    public abstract String getTAG();

    public abstract void cancelOngoingCall();

    public abstract void makeApiCall(String url, ContentType contentType, Map<String, String> headersMap, IConversion object, INetworkChecks networkChecks, ResponseListener responseListener);

    /**
     * True when the host reports no network; the listener then gets onNetworkNotConnected and
     * onFinish, and no attempt is made.
     */
    protected boolean isNetworkCheckInvalid(INetworkChecks networkChecks, ResponseListener responseListener) {
        // A null INetworkChecks skips the check and lets the call go ahead.
        if (networkChecks != null && !networkChecks.isNetworkConnected()) {
            responseListener.onNetworkNotConnected();
            responseListener.onFinish();
            return true;
        }
        return false;
    }

    void logApiRequest(String url, ContentType contentType, IConversion object, HttpsURLConnection connection, MethodType methodType) {
        CFLoggerService.getInstance().d(getTAG(), String.format("--> %s %s", methodType.name(), url));
        // getRequestProperties throws IllegalStateException once the connection is connected, so
        // this must run before the request is sent.
        for (Map.Entry<String, List<String>> entry : connection.getRequestProperties().entrySet()) {
            CFLoggerService.getInstance().d(getTAG(), String.format("%s: %s", entry.getKey(), entry.getValue()));
        }
        if (isBodyLoggingEnable && object != null) {
            CFLoggerService.getInstance().d(getTAG(), String.format("Body: %s", object.toJSON()));
        }
        CFLoggerService.getInstance().d(getTAG(), "--> END " + methodType.name());
    }

    void logApiResponse(String url, byte[] response, int statusCode, HttpsURLConnection connection, MethodType methodType) {
        CFLoggerService.getInstance().d(getTAG(), String.format("<-- %s %s %s", statusCode, methodType.name(), url));
        if (isBodyLoggingEnable && response != null) {
            // The body is decoded as UTF-8 only for the log; the array passed in is not changed.
            CFLoggerService.getInstance().d(getTAG(), String.format("Response Body: %s", new String(response, StandardCharsets.UTF_8)));
        }
        CFLoggerService.getInstance().d(getTAG(), "<-- END HTTP");
    }

    void logCancelApi(String url, MethodType methodType) {
        CFLoggerService.getInstance().d(getTAG(), String.format("--> CANCELLED %s %s", methodType.name(), url));
    }

    /**
     * Reads the whole stream; a null stream (no error body) gives an empty array.
     */
    byte[] getResponseArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (inputStream == null) {
            return outputStream.toByteArray();
        }
        // try-with-resources closes the stream even when a read fails, and the IOException still
        // reaches the caller.
        try (InputStream stream = inputStream) {
            byte[] buffer = new byte[4096];
            int read;
            // read may return fewer bytes than the buffer holds, so only that many are written; a
            // 10000-byte body takes at least three reads (4096, 4096 and 1808).
            while ((read = stream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        }
        return outputStream.toByteArray();
    }
}
