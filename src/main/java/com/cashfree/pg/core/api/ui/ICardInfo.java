package com.cashfree.pg.core.api.ui;

import org.json.JSONObject;

/**
 * Receives what CFCardNumberView learns about the number being typed: its length, the Luhn result
 * and, once the first eight digits are known, the BIN and TDR details.
 */
public interface ICardInfo {
    void onInfo(JSONObject cardInfo);
}
