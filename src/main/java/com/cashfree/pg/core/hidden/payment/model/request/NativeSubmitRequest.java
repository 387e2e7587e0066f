/*
 * Holds a submit-OTP request for a payment. The body carries the OTP and the fixed action, and the
 * environment and payment id are exposed through getters for the caller rather than being
 * serialized.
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

public class NativeSubmitRequest implements IConversion {
  private final CFSession.Environment environment;
  private final Constants.OTPAction action;
  private final String cfPaymentID;
  private final String otp;

  public NativeSubmitRequest(CFSession.Environment environment,
                             String otp,
                             String cfPaymentID) {
    this.environment = environment;
    this.otp = otp;
    // The action is fixed to SUBMIT_OTP, so the OTP is the only body value the caller supplies.
    this.action = Constants.OTPAction.SUBMIT_OTP;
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
    JSONObject nativeSubmitRequest = new JSONObject();
    try {
      // A null otp makes org.json drop the key, so the body is {"action":"SUBMIT_OTP"} instead of
      // {"otp":"123456","action":"SUBMIT_OTP"}.
      nativeSubmitRequest.put("otp", otp);
      nativeSubmitRequest.put("action", action.name());

    } catch (JSONException jsonException) {
      CFLoggerService.getInstance().e(NativeSubmitRequest.class.getSimpleName(),
          jsonException.getMessage());
    }
    return nativeSubmitRequest;
  }

  @Override
  public Map<String, String> toMap() {
    Map<String, String> nativeSubmitRequestMap = new HashMap<>();
    // HashMap keeps a null otp as a null value, so the map and JSON forms differ for that input.
    nativeSubmitRequestMap.put("otp", otp);
    nativeSubmitRequestMap.put("action", action.name());
    return nativeSubmitRequestMap;
  }
}
