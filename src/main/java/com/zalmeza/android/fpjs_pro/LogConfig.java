package com.zalmeza.android.fpjs_pro;

/**
 * Distinct KeyValue subtype; its constructor passes the key and value unchanged to KeyValue.
 */
public final class LogConfig extends KeyValue {
    public LogConfig(String key, String value) {
        super(key, value);
    }
}
