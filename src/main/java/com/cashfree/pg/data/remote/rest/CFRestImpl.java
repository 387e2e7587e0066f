/*
 * Sends blocking HTTP GET and form-encoded POST requests through HttpURLConnection wrapped by
 * Firebase Performance monitoring, and hands each outcome to listeners on the main thread. Each
 * method loops: open a connection, read the whole body from the input or error stream, then stop.
 * The body goes to the success listener for status 200 and to the error listener for any other
 * status. An exception instead triggers another attempt, up to five in all, and after the last one
 * the error listener receives that exception's text. encodeParameters builds the POST body from
 * the params map.
 */
package com.cashfree.pg.data.remote.rest;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cashfree.pg.data.remote.api.APIErrorListener;
import com.cashfree.pg.data.remote.api.APISuccessListener;
import com.cashfree.pg.utils.CLog;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class CFRestImpl {

  public static String TAG = "CFRestImpl";

  /**
   * Joins each entry as URL-encoded key=value followed by '&', so the result ends with '&' unless
   * params is empty, which gives "". For example {"name": "a b"} with UTF-8 becomes "name=a+b&". A
   * null key or value throws IllegalArgumentException, and an unknown encoding name is rethrown as
   * RuntimeException.
   */
  public final String encodeParameters(Map<String, String> params, String paramsEncoding) {
    StringBuilder encodedParams = new StringBuilder();
    CLog.d(TAG, "Body");
    try {
      for (Map.Entry<String, String> entry : params.entrySet()) {
        if (entry.getKey() == null || entry.getValue() == null) {
          throw new IllegalArgumentException(
              String.format("All keys and values must be non-null.", entry.getKey(), entry.getValue()));
        }

        CLog.d(TAG, String.format("%s : %s", entry.getKey(), entry.getValue()));

        encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
        encodedParams.append('=');
        encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
        encodedParams.append('&');
      }
      return encodedParams.toString();
    } catch (UnsupportedEncodingException uee) {
      throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
    }
  }

  public void makeGETRequest(
      @NonNull final String apiUrl,
      final APISuccessListener successListener,
      final APIErrorListener errorListener) {

    // Listeners are posted to this main-looper handler, so they run later on the main thread
    // rather than inside this method.
    final Handler uiHandler = new Handler(Looper.getMainLooper());

    // Allows five attempts in all, with four 2000 ms waits between them; each attempt may also
    // spend up to 10 s connecting and 10 s reading.
    int retries = 5;
    long retryInterval = 2000;

    // Retries the call on any exception, waiting retryInterval between attempts.
    while (retries > 0) {
      HttpURLConnection httpConnection = null;
      BufferedReader reader = null;
      try {

        URL url = new URL(apiUrl);
        String line;

        httpConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        httpConnection.setRequestMethod("GET");
        httpConnection.setConnectTimeout(10000);
        httpConnection.setReadTimeout(10000);


        httpConnection.connect();
        int statusCode = httpConnection.getResponseCode();
        // A 4xx or 5xx status is read from the error stream and reaches the else branch.
        InputStream inputStream = statusCode >= HttpURLConnection.HTTP_BAD_REQUEST
            ? httpConnection.getErrorStream() : httpConnection.getInputStream();

        final StringBuilder byteBuffer = new StringBuilder();

        if (inputStream != null) {
          // readLine drops line terminators, so a multi-line body reaches the listener joined
          // without newlines.
          reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
          while ((line = reader.readLine()) != null) {
            byteBuffer.append(line);
          }
        }

        Log.d(TAG, "API Response: " + byteBuffer);

        // Only 200 counts as success; any other status, including other 2xx and 3xx codes, goes to
        // the error listener with the body, and neither case retries.
        if (statusCode == HttpURLConnection.HTTP_OK) {
          if (successListener != null) {
            uiHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    successListener.onSuccess(byteBuffer.toString());
                  }
                });
          }
        } else {
          if (errorListener != null) {
            uiHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    errorListener.onError(byteBuffer.toString());
                  }
                });
          }
        }

        // A response of any status ends the loop; only exceptions, such as timeouts or I/O
        // failures, lead to another attempt.
        break;
      } catch (Exception e) {
        retries -= 1;
        try {
          e.printStackTrace();

          // After the fifth failure this exception is thrown only to reach the inner catch below,
          // which logs its message and reports the last original exception; retries is then 0, so
          // the loop ends.
          if (retries <= 0) {
            Exception retryFailedEx =
                new Exception(
                    "Retry Failed: Total "
                        + 5
                        + " attempts made at interval "
                        + retryInterval
                        + "ms");
            throw retryFailedEx;
          }
          Log.d(TAG, "Exception occurred, retrying API call.");
          try {
            // An interrupt only cuts the wait short; the next attempt still runs.
            Thread.sleep(retryInterval);
          } catch (InterruptedException ignored) {
          }

        } catch (Exception e2) {
          Log.d(TAG, "" + e2.getMessage());
          e.printStackTrace();

          if (errorListener != null) {
            uiHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    // The listener gets the text of the last attempt's exception, not the retry
                    // summary.
                    errorListener.onError(e.toString());
                  }
                });
          }
        }

      } finally {
        // Runs after every attempt, including the one that breaks, so each connection is released
        // before a retry opens a new one.
        Log.d(TAG, "Closing Connection: ");
        if (httpConnection != null) {
          httpConnection.disconnect();
        }
        if (reader != null) {
          try {
            reader.close();
          } catch (IOException ignored) {
          }
        }
      }
    }
  }

  /**
   * Sends params as a form-encoded body with the given headers, using the same retry, timeout and
   * main-thread delivery rules as makeGETRequest.
   */
  public void makePOSTRequest(
      @NonNull final String apiUrl,
      Map<String, String> headers,
      Map<String, String> params,
      final APISuccessListener successListener,
      final APIErrorListener errorListener) {

    Log.d(TAG, "API: " + apiUrl);

    final Handler uiHandler = new Handler(Looper.getMainLooper());

    int retries = 5;
    long retryInterval = 2000;

    // Retries the call on any exception, waiting retryInterval between attempts.
    while (retries > 0) {
      HttpURLConnection httpConnection = null;
      BufferedReader reader = null;

      try {
        URL url;
        try {
          url = new URL(apiUrl);
          httpConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        } catch (Exception e) {
          throw e;
        }

        httpConnection.setRequestMethod("POST");
        // This is set before the header loop, so a "Content-Type" entry in headers replaces it.
        httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        httpConnection.setDoOutput(true);
        httpConnection.setDoInput(true);
        httpConnection.setConnectTimeout(10000);
        httpConnection.setReadTimeout(10000);

        CLog.d(TAG, "Headers");
        // A null headers or params map, or a null value in params, throws inside the try, so it is
        // retried like a network failure and after five attempts reaches the error listener.
        for (String key : headers.keySet()) {
          CLog.d(TAG, String.format("%s : %s", key, headers.get(key)));
          httpConnection.setRequestProperty(key, headers.get(key));
        }

        // URLEncoder output is ASCII, so this writer's default charset leaves the body bytes
        // unchanged.
        OutputStreamWriter out = new OutputStreamWriter(httpConnection.getOutputStream());

        out.write(encodeParameters(params, "UTF-8"));
        out.flush();
        // The body is written and the stream closed before getResponseCode, which waits for the
        // server's reply.
        out.close();
        String line;
        int statusCode = httpConnection.getResponseCode();

        // For a 4xx or 5xx status, the body is read from the error stream, so those responses
        // reach the else branch. All non-200 statuses reach errorListener with the body.
        InputStream inputStream = statusCode >= HttpURLConnection.HTTP_BAD_REQUEST
            ? httpConnection.getErrorStream() : httpConnection.getInputStream();
        final StringBuilder byteBuffer = new StringBuilder();

        if (inputStream != null) {
          reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
          while ((line = reader.readLine()) != null) {
            byteBuffer.append(line);
          }
        }

        Log.d(TAG, "API Response: " + byteBuffer);

        if (statusCode == HttpURLConnection.HTTP_OK) {
          if (successListener != null) {
            uiHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    successListener.onSuccess(byteBuffer.toString());
                  }
                });
          }
        } else {
          if (errorListener != null) {
            uiHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    errorListener.onError(byteBuffer.toString());
                  }
                });
          }
        }

        break;
      } catch (Exception e) {
        retries -= 1;
        try {
          e.printStackTrace();

          if (retries <= 0) {
            Exception retryFailedEx =
                new Exception(
                    "Retry Failed: Total "
                        + 5
                        + " attempts made at interval "
                        + retryInterval
                        + "ms");
            // As in makeGETRequest, this only routes the fifth failure into the inner catch, which
            // reports the last original exception to the error listener.
            throw retryFailedEx;
          }
          Log.d(TAG, "Exception occurred, retrying API call.");
          try {
            Thread.sleep(retryInterval);
          } catch (InterruptedException ignored) {
          }
        } catch (Exception e2) {
          Log.d(TAG, "" + e2.getMessage());
          e.printStackTrace();

          if (errorListener != null) {
            uiHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    errorListener.onError(e.toString());
                  }
                });
          }
        }
      } finally {
        Log.d(TAG, "closing httpConnection: ");
        if (httpConnection != null) {
          httpConnection.disconnect();
        }
        if (reader != null) {
          try {
            reader.close();
          } catch (IOException ignored) {
          }
        }
      }
    }
  }
}
