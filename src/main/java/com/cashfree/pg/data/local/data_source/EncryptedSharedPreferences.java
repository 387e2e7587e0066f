/*
 * Wraps the private "SdkPrefs" SharedPreferences file, Base64-encoding strings with encrypt and
 * reversing it with decrypt. getAll decodes every stored key and value, while PreferencesEditor
 * exposes the underlying editor, which does no encoding itself.
 */
package com.cashfree.pg.data.local.data_source;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class EncryptedSharedPreferences {

    public SharedPreferences sharedPreferences;

    public EncryptedSharedPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("SdkPrefs", Context.MODE_PRIVATE);
    }

    public class PreferencesEditor  {
        public SharedPreferences.Editor editor;

        @SuppressLint("CommitPrefEdits")
        public PreferencesEditor() {
            editor = sharedPreferences.edit();
        }
    }

    public static EncryptedSharedPreferences getPreferences(Context context) {
        return new EncryptedSharedPreferences(context);
    }

    /**
     * Base64 with NO_WRAP over the platform default charset, so "ab" becomes "YWI=" with no
     * trailing newline.
     */
    public final String encrypt(String k) {
        return Base64.encodeToString(k.getBytes(Charset.defaultCharset()), Base64.NO_WRAP);
    }

    public final String decrypt(String v) {
        return new String(Base64.decode(v.getBytes(Charset.defaultCharset()), Base64.NO_WRAP));
    }

    public Map<String, Object> getAll() {
        Map<String, ?> encryptedMap = sharedPreferences.getAll();
        Map<String, Object> decryptedMap = new HashMap<>();

        for (String key : encryptedMap.keySet()) {
            // Both keys and values are decoded, so every stored value must be a Base64 String; any
            // other type throws ClassCastException, and invalid Base64 throws
            // IllegalArgumentException.
            decryptedMap.put(decrypt(key), decrypt((String) encryptedMap.get(key)));
        }

        return decryptedMap;
    }

    public PreferencesEditor edit() {
        return new PreferencesEditor();
    }

}
