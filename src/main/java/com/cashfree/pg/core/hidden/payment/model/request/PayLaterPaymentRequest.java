/*
 * Copies a CFPayLater's channel, provider and phone and serializes them as the "paylater" payment
 * method, either as nested JSON or as a map holding a JSON string.
 */
package com.cashfree.pg.core.hidden.payment.model.request;

import com.cashfree.pg.core.api.paylater.CFPayLater;
import com.cashfree.pg.core.hidden.base.PaymentRequestObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayLaterPaymentRequest extends PaymentRequestObject {
  private final String channel;
  private final String provider;
  private final String phone;

  public PayLaterPaymentRequest(CFPayLater cfPayLater) {
    this.channel = cfPayLater.getChannel();
    this.provider = cfPayLater.getProvider();
    this.phone = cfPayLater.getPhone();
  }

  @Override
  public String getDescription() {
    return "PayLater Body\n------------\nPayLater Data: "
        + paymentObjectToJSON().toString()
        + "\n------------";
  }

  @Override
  public JSONObject paymentObjectToJSON() {
    JSONObject payment_object = new JSONObject();
    try {
      // The three strings are taken as given, and org.json drops any one that is null rather than
      // sending it as null.
      payment_object.put("channel", channel);
      payment_object.put("provider", provider);
      payment_object.put("phone", phone);
    } catch (JSONException e) {
      return payment_object;
    }
    return payment_object;
  }

  @Override
  public JSONObject toJSON() {
    JSONObject payLaterJSON = new JSONObject();
    try {
      // Nested under "paylater", giving {"paylater":{"channel":...,"provider":...,"phone":...}}.
      payLaterJSON.put("paylater", paymentObjectToJSON());
    } catch (JSONException jsonException) {
      return payLaterJSON;
    }

    return payLaterJSON;
  }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> paylaterMap = new HashMap<>();
        // The map form holds the same inner object serialized to a string under "paylater".
        paylaterMap.put("paylater", paymentObjectToJSON().toString());
        return paylaterMap;
    }
}
