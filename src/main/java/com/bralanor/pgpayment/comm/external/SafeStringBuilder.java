package com.bralanor.pgpayment.comm.external;

import androidx.appcompat.view.menu.d;

public final class SafeStringBuilder {
    /**
     * Callers pass the leading text and append the rest to the returned builder.
     */
    public static StringBuilder newBuilder(String str) {
        return d.i(str);
    }
}
