/*
 * Provides one shared FlagRequestKey instance; BooleanOrStringRequest uses its a() for Boolean
 * payloads.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class FlagRequestKey extends SingletonBase {
    public static final FlagRequestKey INSTANCE = new FlagRequestKey();

    public FlagRequestKey() {
        super();
    }
}
