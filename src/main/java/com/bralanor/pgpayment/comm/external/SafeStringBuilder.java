/*
 * Wraps construction of a StringBuilder seeded with the given text.
 */
package com.bralanor.pgpayment.comm.external;

public final class SafeStringBuilder {
    public static StringBuilder newBuilder(String str) {
        return new StringBuilder(str);
    }
}
