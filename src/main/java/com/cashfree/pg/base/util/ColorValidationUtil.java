/*
 * Checks whether Android's Color parser accepts a string, returning false instead of letting
 * IllegalArgumentException escape.
 */
package com.cashfree.pg.base.util;

import android.graphics.Color;

public class ColorValidationUtil {
    public static boolean isValidColor(String color) {
        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
