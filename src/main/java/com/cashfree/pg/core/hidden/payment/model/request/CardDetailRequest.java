/*
 * Builds the request body for a card-detail lookup keyed by a card BIN. The mode picks both the
 * route and the field names, and toJSON and toMap carry the same keys.
 */
package com.cashfree.pg.core.hidden.payment.model.request;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.hidden.utils.CardDetailMode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardDetailRequest implements IConversion {
  private final String bin;
  private final CardDetailMode mode;

  public CardDetailRequest(String bin, CardDetailMode mode) {
    this.bin = bin;
    this.mode = mode;
  }

  private boolean isCardBin() {
    return mode == CardDetailMode.BIN;
  }

  private boolean isTDR() {
    return mode == CardDetailMode.TDR;
  }

  /**
   * TDR mode uses "/v2/tdr", while BIN mode and any other mode fall back to "/cardBin".
   */
  public String getRoute() {
    if (isTDR()) return "/v2/tdr";
    return "/cardBin";
  }

  @Override
  public JSONObject toJSON() {
    JSONObject cardDetailRequest = new JSONObject();
    try {
      // TDR sends the BIN as code with code_type "bin", for example
      // {"code":"123456","code_type":"bin"}, and BIN mode sends it as card_number; a mode matching
      // neither, including null, yields an empty object.
      if (isTDR()) {
        cardDetailRequest.put("code", bin);
        cardDetailRequest.put("code_type", "bin");
      }
      if (isCardBin()) cardDetailRequest.put("card_number", bin);
    } catch (JSONException jsonException) {
      CFLoggerService.getInstance().e(CardDetailRequest.class.getSimpleName(),
          jsonException.getMessage());
    }
    return cardDetailRequest;
  }

  @Override
  public Map<String, String> toMap() {
    Map<String, String> cardDetailsMap = new HashMap<>();
    // Mirrors toJSON key for key, except that a null bin is kept as a null map value instead of
    // being dropped.
    if (isTDR()) {
      cardDetailsMap.put("code", bin);
      cardDetailsMap.put("code_type", "bin");
    }
    if (isCardBin()) cardDetailsMap.put("card_number", bin);
    return cardDetailsMap;
  }

}
