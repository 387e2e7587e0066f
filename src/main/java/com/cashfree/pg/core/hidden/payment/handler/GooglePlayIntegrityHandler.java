/*
 * Requests a Google Play Integrity token for the current payment session and stores it in
 * CFPersistence for later calls. generateIntegrityToken builds a Base64 nonce from the payment
 * source, the current time and the session id, asks an IntegrityManager for a token, and sends the
 * Task result to handleTokenSuccess or handleError. handleError turns the API's numeric error code
 * into a message. A few codes are retried with growing delays through retry, which re-runs
 * generateIntegrityToken with the stored context and callback, and the other codes go to onError.
 * A stored token, a final failure and onResponse all end by calling the IntegrityCallback's
 * onSuccess, and analytics events mark the start, each retry, failure and success.
 */
package com.cashfree.pg.core.hidden.payment.handler;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.payment.model.response.PaymentResponse;
import com.cashfree.pg.core.hidden.payment.model.response.WalletData;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayIntegrityHandler {
  public static final String TAG = GooglePlayIntegrityHandler.class.getCanonicalName();
  /**
   * cfSession supplies the payment session id placed in each nonce, and projectNumber is passed as
   * the cloud project number on every token request.
   */
  private final CFSession cfSession;
  private final long projectNumber;

  /**
   * Each generateIntegrityToken call overwrites context and integrityCallback, and retry reads
   * them back to repeat the request while the result handlers use the callback to signal the
   * caller.
   */
  private Context context;
  /**
   * Counts retries over this handler's whole life because generateIntegrityToken does not reset
   * it, so after four delayed retries any further retryable error goes straight to onError.
   */
  private int attempt;
  private IntegrityCallback integrityCallback;

  public GooglePlayIntegrityHandler(CFSession cfSession, long projectNumber) {
    this.cfSession = cfSession;
    this.projectNumber = projectNumber;
  }

  /**
   * The result arrives later through the Task listeners, so this method returns before any
   * callback fires.
   */
  public void generateIntegrityToken(Context context, IntegrityCallback integrityCallback) {
    this.context = context;
    this.integrityCallback = integrityCallback;
    AnalyticsUtil.addEvent(UserEvents.GOOGLE_INTEGRITY_TOKEN_FETCH_INITIATED);
    // The timestamp is stored as a string and makes each attempt's nonce different; a retry six
    // seconds later shifts currentTimeInMillis by about 6000.
    JSONObject requestJSON = new JSONObject();
    try {
      requestJSON.put("source", CFPersistence.getInstance().getPaymentSource());
      requestJSON.put("currentTimeInMillis", "" + Calendar.getInstance().getTimeInMillis());
      requestJSON.put("paymentSessionId", this.cfSession.getPaymentSessionID());
    } catch (JSONException e) {
      // If a put fails, only the stack trace is printed, and the partly filled object is still
      // encoded below.
      e.printStackTrace();
    }

    // The nonce must be web-safe, no-wrap Base64, as the -13 message below describes, hence
    // URL_SAFE | NO_WRAP; getBytes uses the default charset, which is UTF-8 on Android.
    byte[] encodedBytes = Base64.encode(requestJSON.toString().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    String nonce = new String(encodedBytes);

    IntegrityManager integrityManager = IntegrityManagerFactory.create(
        context);

    // Each call creates a fresh IntegrityManager and request, and nothing is cached between
    // attempts.
    Task<IntegrityTokenResponse> integrityTokenResponse =
        integrityManager.requestIntegrityToken(
            IntegrityTokenRequest.builder().setCloudProjectNumber(projectNumber).setNonce(nonce).build());

    // A success goes to handleTokenSuccess with the callback captured for this call, and any
    // failure exception goes to handleError.
    integrityTokenResponse.addOnSuccessListener(OnSuccessListener -> {
      handleTokenSuccess(integrityCallback, OnSuccessListener);
    })
        .addOnFailureListener(e -> handleError(e));

  }

  private static void handleTokenSuccess(IntegrityCallback integrityCallback,
                                         IntegrityTokenResponse OnSuccessListener) {
    String integrityToken = OnSuccessListener.token();
    // The token is persisted before onSuccess fires, so code run by the callback can read it from
    // CFPersistence.
    CFPersistence.getInstance().setIntegrityToken(integrityToken);
    integrityCallback.onSuccess();
  }

  private void handleError(Exception e) {
    // Stays "Unknown Error" when the message is null, does not parse as a number, or carries a
    // code with no case.
    String error = "Unknown Error";
    try {
      if (e.getMessage() != null) {
        // Strips newlines and then everything from the first colon on, leaving the leading code;
        // for example "-3: Network error" becomes "-3" and parses to -3, and a message without a
        // numeric prefix throws NumberFormatException, which is caught below.
        Integer errorCode =
            Integer.parseInt(e.getMessage().replaceAll("\n", "").replaceAll(":(.*)", ""));
        // Play Integrity API error codes; transient ones are retried
        switch (errorCode) {
          // Codes that break out of the switch are final and are reported once through the onError
          // call at the end.
          case -1:
            error = "Integrity API is not available.The Play Store version might be old, try updating it.";
            break;
          case -2:
            error = "No Play Store app is found on device or not official version is installed.";
            break;
          case -3:
            error = "No available network is found.Please check your connection.";
            // Retryable codes (-3, -17, -12, 0, -100) return right after retry, so the closing
            // onError is skipped; retry reports the failure itself once attempts run out.
            retry(error);
            return;
          case -4:
            error = "No Play Store account is found on device.Try logging into Play Store.";
            break;
          case -5:
            error = "The calling app is not installed.";
            break;
          case -6:
            error = "Play Services is not available or version is too old.Try updating Google Play Services.";
            break;
          case -9:
            error = "Binding to the service in the Play Store has failed.This can be due to having an old Play Store version installed on the device.";
            break;
          case -7:
            error = "The calling app UID (user id) does not match the one from Package Manager.";
            break;
          case -8:
            error = "The calling app is making too many requests to the API and hence is throttled.";
            break;
          case -10:
            error = "Nonce length is too short.";
            break;
          case -11:
            error = "Nonce length is too long.";
            break;
          case -13:
            error = "Nonce is not encoded as a base64 web-safe no-wrap string.";
            break;
          case -17:
            error = "This indicates that a transient error has occurred on the device.";
            retry(error);
            return;
          case -12:
            error = "Unknown internal Google server error.";
            retry(error);
            return;
          case 0:
            error = "No error has occurred.If you ever get this, congrats, I have no idea what it means.";
            retry(error);
            return;
          case -100:
            error = "Unknown internal error.";
            retry(error);
            return;
          default:
            break;
        }
      }
    } catch (Exception exception) {
      // Parse errors and any other failures are only logged, and control still falls through to
      // onError with the default message.
      CFLoggerService.getInstance().i("GooglePlayIntegrityHandler", exception.getMessage());
    }

    onError(CFUtil.getFailedResponse(error));
  }

  private void retry(String errorResponse) {
    // The failed response is converted to a CFErrorResponse only to attach its fields to the retry
    // analytics event.
    CFErrorResponse cfErrorResponse = CFUtil.getResponseFromError(CFUtil.getFailedResponse(errorResponse));
    AnalyticsUtil.addEvent(UserEvents.GOOGLE_INTEGRITY_TOKEN_FETCH_RETRY,CFUtil.getMapFromCFErrorResponse(cfErrorResponse));
    // attempt is incremented before the check, so the first retry runs with attempt 1 and the
    // fifth call to retry fails out.
    attempt++;
    if (attempt < 5) {
      // exponential backoff, capped at 40 seconds
      long waitTime =
          (long) (Math.pow(2.5, (double) attempt) * 2.5 > 40 ? 40 : Math.pow(2.5, (double) attempt) * 2.5);
      // The cast truncates seconds before this scaling: attempts 1 to 4 give 2.5^n*2.5 = 6.25,
      // 15.625, 39.0625 and 97.66, so the delays are 6000, 15000, 39000 and 40000 ms.
      waitTime = waitTime * 1000;
      // new Handler() binds to the Looper of the thread running this failure path, and the delayed
      // call reuses the stored context and callback.
      Handler handler = new Handler();
      handler.postDelayed(() -> generateIntegrityToken(context, integrityCallback), waitTime);
    } else {
      // Once the retries are used up, the last error message is reported as final.
      onError(CFUtil.getFailedResponse(errorResponse));
    }
  }

  /**
   * Records the failure in analytics and the error log, then signals the caller through onSuccess,
   * the only method IntegrityCallback has, so the flow continues without a new token being stored
   * here.
   */
  public void onError(JSONObject errorResponse) {
    CFErrorResponse cfErrorResponse = CFUtil.getResponseFromError(errorResponse);
    AnalyticsUtil.addEvent(UserEvents.GOOGLE_INTEGRITY_TOKEN_FETCH_FAILURE, CFUtil.getMapFromCFErrorResponse(cfErrorResponse));
    CFLoggerService.getInstance().e(TAG, errorResponse.toString());
    integrityCallback.onSuccess();
  }

  /**
   * Reads the payment link from the response's wallet data and stores it in CFPersistence; the
   * null check covers a call made before generateIntegrityToken has set the callback.
   */
  public void onResponse(JSONObject response) {
    AnalyticsUtil.addEvent(UserEvents.GOOGLE_INTEGRITY_TOKEN_FETCH_SUCCESSFUL);
    PaymentResponse paymentResponse = new PaymentResponse(response, new WalletData());
    WalletData walletData = (WalletData) paymentResponse.getData();
    String url = walletData.getPaymentLink();
    CFPersistence.getInstance().storeURL(url);
    if (integrityCallback != null) {
      integrityCallback.onSuccess();
    }
  }

  /**
   * Carries no outcome detail, so callers read the token or URL back from CFPersistence.
   */
  public interface IntegrityCallback {
    public void onSuccess();
  }

}
