/*
 * Copies a CFEMICard's fields and serializes them as the "emi" payment method, either as nested
 * JSON or as a map holding a JSON string. The EMI body adds the bank name and tenure to the usual
 * card fields.
 */
package com.cashfree.pg.core.hidden.payment.model.request;

import com.cashfree.pg.core.api.emicard.CFEMICard;
import com.cashfree.pg.core.hidden.base.PaymentRequestObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EMICardPaymentRequest extends PaymentRequestObject {
  private final String channel;
  private final String cardNumber;
  private final String cardHolderName;
  private final String cardExpiryMM;
  private final String cardExpiryYY;
  private final String cardCvv;
  private final String cardBankName;
  /**
   * Because tenure is a primitive int, it is always present in the body as a JSON number, for
   * example "emi_tenure":6, while null string fields are omitted by org.json.
   */
  private final int emiTenure;

  public EMICardPaymentRequest(CFEMICard cfEmiCard) {
    this.channel = cfEmiCard.getChannel();
    this.cardNumber = cfEmiCard.getCardNumber();
    this.cardHolderName = cfEmiCard.getCardHolderName();
    this.cardExpiryMM = cfEmiCard.getCardExpiryMonth();
    this.cardExpiryYY = cfEmiCard.getCardExpiryYear();
    this.cardCvv = cfEmiCard.getCardCvv();
    this.cardBankName = cfEmiCard.getCardBankName();
    this.emiTenure = cfEmiCard.getEmiTenure();
  }

  @Override
  public String getDescription() {
    return "EMI Card Request Body\n------------\nEMI Card Data: "
        + paymentObjectToJSON().toString()
        + "\n------------";
  }

  @Override
  public JSONObject paymentObjectToJSON() {
    JSONObject payment_object = new JSONObject();

    try {
      // There is no saved-instrument branch here, so every card field plus bank name and tenure is
      // always set.
      payment_object.put("channel", channel);
      payment_object.put("card_number", cardNumber);
      payment_object.put("card_holder_name", cardHolderName);
      payment_object.put("card_expiry_mm", cardExpiryMM);
      payment_object.put("card_expiry_yy", cardExpiryYY);
      payment_object.put("card_cvv", cardCvv);
      payment_object.put("card_bank_name", cardBankName);
      payment_object.put("emi_tenure", emiTenure);
    } catch (JSONException e) {
      return payment_object;
    }

    return payment_object;
  }

  @Override
  public JSONObject toJSON() {
    JSONObject cardPayment = new JSONObject();
    try {
      // Nested under "emi" rather than "card", giving
      // {"emi":{"channel":...,"card_number":...,"emi_tenure":6}}.
      cardPayment.put("emi", paymentObjectToJSON());
    } catch (JSONException e) {
      return cardPayment;
    }
    return cardPayment;
  }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> cardPaymentMap = new HashMap<>();
        // The map form holds the inner object serialized to a string under "emi".
        cardPaymentMap.put("emi", paymentObjectToJSON().toString());
        return cardPaymentMap;
    }
}
