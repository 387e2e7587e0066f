/*
 * Distinct KeyValue subtype; its constructor passes the key and value unchanged to KeyValue.
 */
package com.zalmeza.android.fpjs_pro;

public final class GroupConfig extends KeyValue {
    public GroupConfig(String key, String value) {
        super(key, value);
    }
}
