/*
 * AttributeBase whose first argument is ZetaSingleton's value, paired with a string and flag.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class StringCall extends AttributeBase {
    public StringCall(String value, FlagHolder flag) {
        super(ZetaSingleton.INSTANCE.value(), value, flag);
    }
}
