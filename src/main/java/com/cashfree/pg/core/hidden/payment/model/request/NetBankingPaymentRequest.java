/*
 * Copies a CFNetBanking's bank code and channel and serializes them as the "netbanking" payment
 * method, either as nested JSON or as a map holding a JSON string.
 */
package com.cashfree.pg.core.hidden.payment.model.request;

import com.cashfree.pg.core.api.netbanking.CFNetBanking;
import com.cashfree.pg.core.hidden.base.PaymentRequestObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetBankingPaymentRequest extends PaymentRequestObject {
  /**
   * Stored as an int, so it is sent as a JSON number, for example "netbanking_bank_code":3003, and
   * is never omitted.
   */
  private final int bankCode;
  private final String channel;

  public NetBankingPaymentRequest(CFNetBanking cfNetBanking) {
    this.bankCode = cfNetBanking.getBankCode();
    this.channel = cfNetBanking.getChannel();
  }

  @Override
  public String getDescription() {
    return "Net Banking Request Body\n------------\nNet Banking Data: "
        + paymentObjectToJSON().toString()
        + "\n------------";
  }

  @Override
  public JSONObject paymentObjectToJSON() {
    JSONObject payment_object = new JSONObject();
    try {
      payment_object.put("channel", channel);
      payment_object.put("netbanking_bank_code", bankCode);
    } catch (JSONException e) {
      return payment_object;
    }

    return payment_object;
  }

  @Override
  public JSONObject toJSON() {
    JSONObject netBankingJSON = new JSONObject();

    try {
      // Nested under "netbanking", giving
      // {"netbanking":{"channel":...,"netbanking_bank_code":3003}}.
      netBankingJSON.put("netbanking", paymentObjectToJSON());
    } catch (JSONException jsonException) {
      return netBankingJSON;
    }
    return netBankingJSON;
  }

  @Override
  public Map<String, String> toMap() {
    Map<String, String> netBankingMap = new HashMap<>();
    // The map form holds the inner object as a string, so the bank code appears as text inside it.
    netBankingMap.put("netbanking", paymentObjectToJSON().toString());
    return netBankingMap;
  }
}
