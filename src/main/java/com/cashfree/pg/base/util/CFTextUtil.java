/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package com.cashfree.pg.base.util;

public final class CFTextUtil {
    public static boolean isEmpty(String text) {
        return (text == null || text.trim().length() == 0);
    }
}
