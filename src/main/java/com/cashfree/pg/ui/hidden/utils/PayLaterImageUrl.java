/*
 * Builds pay-later logo URLs at the size from ImageConstants.getImageDimension, putting a
 * recognised provider name's file key in place of the name.
 */
package com.cashfree.pg.ui.hidden.utils;

import java.util.Locale;

public enum PayLaterImageUrl {
    flexipay("hdfc"),
    hdfc_paylater("hdfc"),
    kotak_paylater("kotak"),
    freecharge_paylater("freecharge"),
    zestmoney("zestmoneypaylater");

    private static final String PAY_LATER_FORMATTED_URL = "https://cashfreelogo.cashfree.com/assets_images/pg/paylater/%s%s.png";

    private final String key;

    PayLaterImageUrl(String key) {
        this.key = key;
    }

    public static String getUrlFromKey(String key) {
        try {
            // The name is lowercased and its spaces become underscores before matching, and two
            // constants share the key hdfc. An unmatched name is formatted raw by the catch, and a
            // null name gives "null".
            PayLaterImageUrl payLaterImageUrl = valueOf(key.toLowerCase(Locale.ROOT).replaceAll(" ", "_"));
            return String.format(PAY_LATER_FORMATTED_URL, ImageConstants.getImageDimension(), payLaterImageUrl.key);
        } catch (Exception e) {
            return String.format(PAY_LATER_FORMATTED_URL, ImageConstants.getImageDimension(), key);
        }
    }
}
