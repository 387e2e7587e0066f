/*
 * Copies a CFCard's fields and serializes them as the "card" payment method, either as nested JSON
 * or as a map holding a JSON string. A saved card is sent by instrument id, and a new card is sent
 * with its full details.
 */
package com.cashfree.pg.core.hidden.payment.model.request;

import com.cashfree.pg.core.api.card.CFCard;
import com.cashfree.pg.core.hidden.base.PaymentRequestObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CardPaymentRequest extends PaymentRequestObject {
  private final String channel;
  private final String cardNumber;
  private final String cardHolderName;
  private final String cardExpiryMM;
  private final String cardExpiryYY;
  private final String cardCvv;
  /**
   * A non-null instrumentId marks a saved card and switches paymentObjectToJSON to the shorter
   * form.
   */
  private final String instrumentId;

  public CardPaymentRequest(CFCard cfCard) {
    this.channel = cfCard.getChannel();
    this.cardNumber = cfCard.getCardNumber();
    this.cardHolderName = cfCard.getCardHolderName();
    this.cardExpiryMM = cfCard.getCardExpiryMonth();
    this.cardExpiryYY = cfCard.getCardExpiryYear();
    this.cardCvv = cfCard.getCardCvv();
    this.instrumentId = cfCard.getInstrumentId();
  }

  @Override
  public String getDescription() {
    // Embeds the same object that paymentObjectToJSON builds, so the text holds whatever card
    // fields that method includes.
    return "Card Request Body\n------------\nCard Data: "
        + paymentObjectToJSON().toString()
        + "\n------------";
  }

  @Override
  public JSONObject paymentObjectToJSON() {
    JSONObject payment_object = new JSONObject();

    try {
      // A saved card sends only instrument_id besides channel and CVV, while a new card also sends
      // number, holder name and expiry; org.json drops a key whose value is null, so null fields
      // are left out rather than sent as null.
      if (instrumentId != null) {
        payment_object.put("instrument_id", instrumentId);
      } else {
        payment_object.put("card_number", cardNumber);
        payment_object.put("card_holder_name", cardHolderName);
        payment_object.put("card_expiry_mm", cardExpiryMM);
        payment_object.put("card_expiry_yy", cardExpiryYY);
      }

      payment_object.put("channel", channel);
      payment_object.put("card_cvv", cardCvv);
    } catch (JSONException e) {
      // On a JSON error the partly filled object is returned instead of an exception being thrown.
      return payment_object;
    }

    return payment_object;
  }

  @Override
  public JSONObject toJSON() {
    JSONObject cardPayment = new JSONObject();
    try {
      // The method payload is nested under "card", giving
      // {"card":{"instrument_id":...,"channel":...,"card_cvv":...}} for a saved card.
      cardPayment.put("card", paymentObjectToJSON());
    } catch (JSONException e) {
      return cardPayment;
    }
    return cardPayment;
  }

  @Override
  public Map<String, String> toMap() {
    Map<String, String> cardPaymentMap = new HashMap<>();
    // The map holds the inner object as one JSON string under the same "card" key, not as separate
    // fields.
    cardPaymentMap.put("card", paymentObjectToJSON().toString());
    return cardPaymentMap;
  }
}
