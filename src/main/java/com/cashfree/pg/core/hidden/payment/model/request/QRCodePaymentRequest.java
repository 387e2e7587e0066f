/*
 * Represents a UPI QR-code payment, which needs no caller input. Its only field is the fixed
 * qrcode channel, nested under the same "upi" key that UPI collect uses.
 */
package com.cashfree.pg.core.hidden.payment.model.request;

import com.cashfree.pg.core.hidden.base.PaymentRequestObject;
import com.cashfree.pg.core.hidden.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class QRCodePaymentRequest extends PaymentRequestObject {
  /**
   * Enum name() returns the constant's identifier, so channel is always "qrcode".
   */
  private final String channel = Constants.Channel.qrcode.name();

  @Override
  public String getDescription() {
    return "QR Code Request Body\n------------\nQR data: "
        + paymentObjectToJSON().toString()
        + "\n------------";
  }

  @Override
  public JSONObject paymentObjectToJSON() {
    JSONObject payment_object = new JSONObject();
    try {
      payment_object.put("channel", channel);
    } catch (JSONException e) {
      return payment_object;
    }
    return payment_object;
  }

  @Override
  public JSONObject toJSON() {
    JSONObject qrCodeJSON = new JSONObject();
    try {
      // Shares the "upi" wrapper with UPICollectPaymentRequest, and only the channel value tells
      // the two apart, giving {"upi":{"channel":"qrcode"}}.
      qrCodeJSON.put("upi", paymentObjectToJSON());
    } catch (JSONException jsonException) {
      return qrCodeJSON;
    }
    return qrCodeJSON;
  }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> qrCodeMap = new HashMap<>();
        // The map form holds {"channel":"qrcode"} as a string under "upi".
        qrCodeMap.put("upi", paymentObjectToJSON().toString());
        return qrCodeMap;
    }
}
