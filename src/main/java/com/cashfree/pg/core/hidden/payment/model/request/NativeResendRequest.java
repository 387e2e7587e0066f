/*
 * Holds a resend-OTP request for a payment. The body carries only the action, and the environment
 * and payment id are kept for the caller to read through the getters.
 */
package com.cashfree.pg.core.hidden.payment.model.request;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.hidden.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeResendRequest implements IConversion {
  private final CFSession.Environment environment;
  private final Constants.OTPAction action;
  private final String cfPaymentID;

  public NativeResendRequest(CFSession.Environment environment,
                             String cfPaymentID) {
    this.environment = environment;
    // No constructor takes an action, so this type can only express RESEND_OTP.
    this.action = Constants.OTPAction.RESEND_OTP;
    this.cfPaymentID = cfPaymentID;
  }

  public String getCfPaymentID() {
    return cfPaymentID;
  }

  public CFSession.Environment getEnvironment() {
    return environment;
  }

  @Override
  public JSONObject toJSON() {
    JSONObject nativeResendRequest = new JSONObject();
    try {

      // name() gives the enum constant's exact identifier, so the body is {"action":"RESEND_OTP"}.
      nativeResendRequest.put("action", action.name());

    } catch (JSONException jsonException) {
      CFLoggerService.getInstance().e(NativeResendRequest.class.getSimpleName(),
          jsonException.getMessage());
    }
    return nativeResendRequest;
  }

  @Override
  public Map<String, String> toMap() {
    Map<String, String> nativeResendRequestMap = new HashMap<>();
    // Uses the same single key as toJSON, and the payment id stays out of both forms.
    nativeResendRequestMap.put("action", action.name());
    return nativeResendRequestMap;
  }
}
