/*
 * Serializes a UPI collect payment from a CFUPI's UPI id, with the channel fixed to collect, as
 * the "upi" payment method in either nested JSON or map form.
 */
package com.cashfree.pg.core.hidden.payment.model.request;

import com.cashfree.pg.core.api.upi.CFUPI;
import com.cashfree.pg.core.hidden.base.PaymentRequestObject;
import com.cashfree.pg.core.hidden.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class UPICollectPaymentRequest extends PaymentRequestObject {
  /**
   * Fixed to "collect" through the enum constant's name, so only the UPI id comes from the caller.
   */
  private final String channel = Constants.Channel.collect.name();
  private final String upiID;

  public UPICollectPaymentRequest(CFUPI cfupi) {
    this.upiID = cfupi.getUpiID();
  }

  @Override
  public String getDescription() {
    return "UPI Collect Body\n------------\nUPI Data: "
        + paymentObjectToJSON().toString()
        + "\n------------";
  }

  @Override
  public JSONObject paymentObjectToJSON() {
    JSONObject payment_object = new JSONObject();
    try {
      payment_object.put("channel", channel);
      // A null upiID is dropped by org.json, which leaves {"channel":"collect"}.
      payment_object.put("upi_id", upiID);
    } catch (JSONException e) {
      return payment_object;
    }

    return payment_object;
  }

  @Override
  public JSONObject toJSON() {
    JSONObject upiCollectJSON = new JSONObject();
    try {
      // Nested under "upi", as QRCodePaymentRequest also is, with the channel telling them apart.
      upiCollectJSON.put("upi", paymentObjectToJSON());
    } catch (JSONException jsonException) {
      return upiCollectJSON;
    }

    return upiCollectJSON;
  }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> upiMap = new HashMap<>();
        // The map form holds the inner object as a JSON string under "upi".
        upiMap.put("upi", paymentObjectToJSON().toString());
        return upiMap;
    }
}
