/*
 * Converts card and pay-later details to and from Android Bundles under fixed string keys, so they
 * can travel as intent extras. Each getBundle writes the keys that the matching reader expects.
 * Each reader rebuilds the object through its builder and returns null if anything throws.
 */
package com.cashfree.pg.core.api.utils;

import android.os.Bundle;

import com.cashfree.pg.core.api.card.CFCard;
import com.cashfree.pg.core.api.paylater.CFPayLater;

public class CFIntentDataUtil {

  public static Bundle getBundle(CFCard card) {
    Bundle data = new Bundle();

    // These keys must match those read in getCFCardFromBundle; renaming a key on only one side
    // breaks the round trip.
    data.putString("cardNumber", card.getCardNumber());
    data.putString("cardHolderName", card.getCardHolderName());
    data.putString("cardExpiryMM", card.getCardExpiryMonth());
    data.putString("cardExpiryYY", card.getCardExpiryYear());
    data.putString("cardCvv", card.getCardCvv());

    return data;
  }

  public static CFCard getCFCardFromBundle(Bundle extras) {
    CFCard cfCard;
    try {
      cfCard = new CFCard.CFCardBuilder()
        .setCardExpiryYear(extras.getString("cardExpiryYY"))
        .setCardExpiryMonth(extras.getString("cardExpiryMM"))
        .setCardHolderName(extras.getString("cardHolderName"))
        .setCardNumber(extras.getString("cardNumber"))
        .setCVV(extras.getString("cardCvv"))
        .build();
    } catch (Exception exception) {
      // Any exception gives null, including from a null extras bundle (a NullPointerException on
      // getString) or from builder validation; callers must check for null.
      cfCard = null;
    }
    return cfCard;
  }

  public static CFPayLater getCFPayLaterFromBundle(Bundle extras) {
    CFPayLater cfPayLater;
    try {
      cfPayLater = new CFPayLater.CFPayLaterBuilder()
        .setPhone(extras.getString("phone"))
        .setProvider(extras.getString("provider"))
        .build();
    } catch (Exception exception) {
      cfPayLater = null;
    }
    return cfPayLater;
  }

  public static Bundle getBundle(CFPayLater cfPayLater) {
    Bundle data = new Bundle();

    // The keys "phone" and "provider" must match those read in getCFPayLaterFromBundle.
    data.putString("phone", cfPayLater.getPhone());
    data.putString("provider", cfPayLater.getProvider());

    return data;
  }
}
