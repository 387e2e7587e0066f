/*
 * String store backed by private SharedPreferences. Keys and values are both Base64 URL-safe
 * encoded and then rearranged by a reversible character shuffle, and reads apply the inverse. Keys
 * are encoded the same way every time, so a given key always maps to the same stored entry.
 */
package com.cashfree.pg.base.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public final class EncodedPreferences implements IPreferences {
    private final SharedPreferences sharedPreferences;

    public EncodedPreferences(
            Context context,
            String key
    ) {
        this.sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    /**
     * Inverse of encode. For example, stored "fedcab" moves its last two chars "ab" to the front
     * and reverses "fedc" to "cdef", giving "abcdef" before Base64 decoding. A missing entry
     * (null) yields an empty string.
     */
    private String decode(String encodedVal) {
        if (encodedVal == null) {
            return "";
        }

        if (encodedVal.length() < 3) {
            return new String(Base64.decode(encodedVal, Base64.URL_SAFE));
        }

        encodedVal = encodedVal.substring(encodedVal.length() - 2) + new StringBuilder(encodedVal.substring(0, encodedVal.length() - 2)).reverse().toString();
        return new String(Base64.decode(encodedVal, Base64.URL_SAFE));
    }

    private String encode(String rawVal) {
        String encodedVal = Base64.encodeToString(rawVal.getBytes(), Base64.URL_SAFE);

        if (encodedVal.length() < 3) {
            return encodedVal;
        }

        // Reverses everything after the first two chars and appends those two, e.g. "abcdef"
        // becomes "fedcab".
        encodedVal = new StringBuilder(encodedVal.substring(2)).reverse().toString() + encodedVal.substring(0, 2);
        return encodedVal;
    }

    private SharedPreferences.Editor getEditor() {
        return sharedPreferences.edit();
    }

    @Override
    public void clearAll() {
        final SharedPreferences.Editor editor = getEditor();
        editor.clear();
        // commit writes synchronously, so removals are persisted when this returns; putString uses
        // the asynchronous apply instead.
        editor.commit();
    }

    @Override
    public void clearKey(String key) {
        final SharedPreferences.Editor editor = getEditor();
        editor.remove(encode(key));
        editor.commit();
    }

    @Override
    public void clearKeys(String[] keys) {
        final SharedPreferences.Editor editor = getEditor();
        for (String key : keys) {
            editor.remove(encode(key));
        }

        editor.commit();
    }

    @Override
    public String getString(String key) {
        return decode(sharedPreferences.getString(encode(key), null));
    }

    @Override
    public void putString(String key, String value) {
        final SharedPreferences.Editor editor = getEditor();
        editor.putString(encode(key), encode(value));
        editor.apply();
    }
}
