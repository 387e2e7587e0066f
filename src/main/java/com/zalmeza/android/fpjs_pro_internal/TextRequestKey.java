/*
 * Provides one shared TextRequestKey instance; BooleanOrStringRequest uses its a() for String
 * payloads.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class TextRequestKey extends SingletonBase {
    public static final TextRequestKey INSTANCE = new TextRequestKey();

    public TextRequestKey() { super(); }
}
