/*
 * Key-value string storage contract implemented by the encoded and encrypted preference stores.
 */
package com.cashfree.pg.base.persistence;

public interface IPreferences {
    void clearAll();

    void clearKey(String key);

    void clearKeys(String[] keys);

    String getString(String key);

    void putString(String key, String value);
}
