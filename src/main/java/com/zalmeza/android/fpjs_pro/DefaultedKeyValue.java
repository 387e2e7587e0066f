package com.zalmeza.android.fpjs_pro;

public final class DefaultedKeyValue extends KeyValue {
    // The key is always "Unknown"; bit 2 of the mask replaces the value with "Unknown" too
    public DefaultedKeyValue(String value, int mask) {
        super("Unknown", (mask & 2) != 0 ? "Unknown" : value);
    }

    /**
     * This overload keeps both arguments. Only the int-mask form forces "Unknown".
     */
    public DefaultedKeyValue(String key, String value) {
        super(key, value);
    }
}
