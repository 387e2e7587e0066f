/*
 * Contract for a string key-value preference store: store, read with a default, remove, archive
 * and restore through a Context, and a full snapshot.
 */
package com.cashfree.pg.data.local.data_source;

import android.content.Context;

import java.util.HashMap;

public interface SDKPreferencesDataSource {

    void storeValue(String key, String value);

    String getValue(String key, String defValue);

    void removeValue(String key);

    void archive(Context context);

    void restore(Context context);

    HashMap<String, String> getprefs();
}
