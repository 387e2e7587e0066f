/*
 * Builds an AttributeBase request whose key depends on the payload type: FlagRequestKey's a() for
 * a Boolean and TextRequestKey's a() for a String.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class BooleanOrStringRequest extends AttributeBase {
    public BooleanOrStringRequest(Boolean data, FlagHolder holder) {
        super(FlagRequestKey.INSTANCE.a(), data, holder);
    }

    public BooleanOrStringRequest(String data, FlagHolder holder) {
        super(TextRequestKey.INSTANCE.a(), data, holder);
    }
}
