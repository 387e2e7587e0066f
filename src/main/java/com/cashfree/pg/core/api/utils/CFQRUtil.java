/*
 * Decodes a data-URI style image string into a Bitmap.
 */
package com.cashfree.pg.core.api.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class CFQRUtil {

    public static Bitmap getBitmapFromBase64Icon(String url) {
        // The Base64 text after the first comma is decoded; input with no comma has no element at
        // index 1 and throws.
        byte[] decodedString = Base64.decode(url.split(",")[1], Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }
}
