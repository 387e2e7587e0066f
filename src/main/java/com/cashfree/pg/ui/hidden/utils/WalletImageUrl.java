/*
 * Builds wallet logo URLs at the ImageConstants size. Its single constant's key equals its own
 * name.
 */
package com.cashfree.pg.ui.hidden.utils;

import java.util.Locale;

public enum WalletImageUrl {
    amazon("amazon");

    private static final String WALLET_FORMATTED_URL = "https://cashfreelogo.cashfree.com/assets_images/pg/wallet/%s%s.png";

    private final String key;

    WalletImageUrl(String key) {
        this.key = key;
    }

    public static String getUrlFromKey(String key) {
        try {
            // A name that matches the one constant after lowercasing and underscoring spaces uses
            // its key. Any other name, or null, is formatted raw by the catch.
            WalletImageUrl walletImageUrl = valueOf(key.toLowerCase(Locale.ROOT).replaceAll(" ", "_"));
            return String.format(WALLET_FORMATTED_URL, ImageConstants.getImageDimension(), walletImageUrl.key);
        } catch (Exception e) {
            return String.format(WALLET_FORMATTED_URL, ImageConstants.getImageDimension(), key);
        }
    }
}
