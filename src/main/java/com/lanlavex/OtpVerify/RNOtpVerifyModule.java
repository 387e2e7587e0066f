/*
 * Bridges SMS retrieval to JS around one shared receiver field. getOtp makes sure a receiver is
 * registered, then starts the retriever and settles the promise with true or an OTP_ERROR
 * rejection. Later, the receiver turns each retrieved-SMS broadcast into one event carrying either
 * the message text or a timeout string. removeListener unregisters the receiver and clears the
 * field, so the next getOtp registers afresh.
 */
package com.lanlavex.OtpVerify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Reads the OTP SMS through the SMS Retriever API: getOtp starts listening, and each matching
 * message is emitted to JS as com.lanlavex.OtpVerify:otpReceived.
 */
public class RNOtpVerifyModule extends ReactContextBaseJavaModule {

  private static final String EVENT_OTP_RECEIVED = "com.lanlavex.OtpVerify:otpReceived";

  private final ReactApplicationContext reactContext;
  /**
   * Null while no receiver is registered; registerReceiver and removeListener both check it so
   * there is at most one registration at a time.
   */
  private BroadcastReceiver smsReceiver;

  public RNOtpVerifyModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return "RNOtpVerify";
  }

  @ReactMethod
  public void getOtp(Promise promise) {
    // Registration happens before the retriever starts and is not undone when the start fails, so
    // after a rejection the receiver stays registered until removeListener runs.
    registerReceiver();
    SmsRetriever.getClient(reactContext).startSmsRetriever()
        .addOnSuccessListener(unused -> promise.resolve(true))
        .addOnFailureListener(e -> promise.reject("OTP_ERROR", e.getMessage()));
  }

  @ReactMethod
  public void removeListener() {
    if (smsReceiver != null) {
      reactContext.unregisterReceiver(smsReceiver);
      smsReceiver = null;
    }
  }

  private void registerReceiver() {
    // Repeated getOtp calls reuse the existing receiver, so each broadcast is emitted once rather
    // than once per call.
    if (smsReceiver != null) {
      return;
    }
    smsReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null) {
          return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        // A missing or non-success status sends the fixed text "Timeout Error." under the same
        // event name, so JS can tell it from an OTP only by its content.
        String message = status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS
            ? extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE) : "Timeout Error.";
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(EVENT_OTP_RECEIVED, message);
      }
    };
    IntentFilter filter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      reactContext.registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
    } else {
      reactContext.registerReceiver(smsReceiver, filter);
    }
  }
}
