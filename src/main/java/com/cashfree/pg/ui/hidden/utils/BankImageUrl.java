/*
 * Builds net-banking logo URLs, putting a recognised bank name's file key in place of the name.
 */
package com.cashfree.pg.ui.hidden.utils;

import java.util.Locale;

public enum BankImageUrl
{
    au_small_finance("aus"),
    au("aus"),
    ubic("ubi"),
    bob("bobr"),
    indus("indusind"),
    standard_chartered("scb");

    private static final String NB_FORMATTED_URL = "https://cashfreelogo.cashfree.com/assets_images/pg/nb/%s%s.png";

    private final String key;

    BankImageUrl(String key) {
        this.key = key;
    }

    public static String getUrlFromKey(String key, String cfDropCheckoutPaymentImageSize) {
        try {
            // The name is lowercased and its spaces become underscores, so "AU Small Finance"
            // becomes au_small_finance and gives key aus. Any other name makes valueOf throw, and
            // the catch formats the raw key with case and spaces kept, or "null" for null.
            BankImageUrl bankImageUrl = valueOf(key.toLowerCase(Locale.ROOT).replaceAll(" ", "_"));
            return String.format(NB_FORMATTED_URL, cfDropCheckoutPaymentImageSize, bankImageUrl.key);
        } catch (Exception e) {
            return String.format(NB_FORMATTED_URL, cfDropCheckoutPaymentImageSize, key);
        }
    }
}
