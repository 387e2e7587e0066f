/*
 * Assembles the top-level payment-initiation body from a session, one payment-method request
 * object and a platform string, with an optional flag to save the instrument. The payment method's
 * own wrapped toJSON is nested whole, so the same builder serves every PaymentRequestObject
 * subtype in both JSON and map form.
 */
package com.cashfree.pg.core.hidden.payment.model.request;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.IDescription;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.hidden.base.PaymentRequestObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InitiatePaymentRequest<T extends PaymentRequestObject> implements IConversion,
    IDescription {

  private final CFSession cfSession;
  private final T paymentMethod;
  private final String platform;
  /**
   * Defaults to false, and the three-argument constructor leaves it that way.
   */
  private boolean savePaymentMethod = false;

  public InitiatePaymentRequest(CFSession cfSession, T paymentMethod, String platform, boolean savePaymentMethod) {
    this.cfSession = cfSession;
    this.paymentMethod = paymentMethod;
    this.platform = platform;
    this.savePaymentMethod = savePaymentMethod;
  }

  public InitiatePaymentRequest(CFSession cfSession, T paymentMethod, String platform) {
    this.cfSession = cfSession;
    this.paymentMethod = paymentMethod;
    this.platform = platform;
  }

  @Override
  public String getDescription() {
    StringBuilder builder = new StringBuilder();
    // Uses the method's wrapped toJSON rather than its getDescription, so the nested key such as
    // "card" or "upi" appears in the text.
    builder.append("Payment Request Body").append("\n")
        .append("------------").append("\n")
        .append("Session : ").append(cfSession.getDescription()).append("\n")
        .append("Payment Method: ").append(paymentMethod.toJSON().toString()).append("\n")
        .append("CFSDKFlavour: ");
    builder.append(platform);
    builder.append("\n")
        .append("------------");
    return builder.toString();
  }

  /**
   * Taken from the session, because the request holds no environment of its own.
   */
  public CFSession.Environment getEnvironment() {
    return cfSession.getCFEnvironment();
  }

  @Override
  public JSONObject toJSON() {
    JSONObject initiatePaymentRequest = new JSONObject();
    try {
      initiatePaymentRequest.put("payment_session_id", cfSession.getPaymentSessionID());
      // payment_method holds the wrapper object; for UPI collect it is
      // {"upi":{"channel":"collect","upi_id":...}}.
      initiatePaymentRequest.put("payment_method", paymentMethod.toJSON());
      initiatePaymentRequest.put("platform", platform);
      // save_instrument is present only when true, so an unsaved request omits the key instead of
      // sending false.
      if (savePaymentMethod) {
        initiatePaymentRequest.put("save_instrument", true);
      }
    } catch (JSONException e) {
      return initiatePaymentRequest;
    }

    return initiatePaymentRequest;
  }

  @Override
  public Map<String, String> toMap() {
    Map<String, String> initiatePaymentMap = new HashMap<>();
    initiatePaymentMap.put("payment_session_id", cfSession.getPaymentSessionID());
    // In the map form the nested method is flattened to one JSON string and the flag becomes the
    // string "true".
    initiatePaymentMap.put("payment_method", paymentMethod.toJSON().toString());
    initiatePaymentMap.put("platform", platform);
    if (savePaymentMethod) {
      initiatePaymentMap.put("save_instrument", String.valueOf(true));
    }
    return initiatePaymentMap;
  }
}
