/*
 * String store backed by AndroidX EncryptedSharedPreferences. The constructor checks that the
 * library's standard master-key spec is a 256-bit AES-GCM encrypt/decrypt key with no padding. It
 * creates that key in the Android key store if its alias is absent, then opens the named
 * preference file with encrypted keys and values. Any failure is thrown from the constructor, and
 * CFPreferences turns that into a fallback to the encoded store.
 */
package com.cashfree.pg.base.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;


import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

public class EncryptedPreference implements IPreferences {
    private final SharedPreferences encryptedPreferences;

    public EncryptedPreference(
            Context context,
            String preferenceName
    ) throws GeneralSecurityException, IOException {
        // Each check below throws IllegalArgumentException when the predefined spec differs from
        // the 256-bit GCM, no-padding, encrypt-and-decrypt configuration it expects.
        KeyGenParameterSpec keySpec = MasterKeys.AES256_GCM_SPEC;
        if (keySpec.getKeySize() != 256) {
            throw new IllegalArgumentException("invalid key size, want 256 bits got "
                    + keySpec.getKeySize() + " bits");
        }

        if (!Arrays.equals(keySpec.getBlockModes(),
                new String[]{KeyProperties.BLOCK_MODE_GCM})) {
            throw new IllegalArgumentException("invalid block mode, want GCM got "
                    + Arrays.toString(keySpec.getBlockModes()));
        }

        if (keySpec.getPurposes()
                != (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
            throw new IllegalArgumentException(
                    "invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got "
                            + keySpec.getPurposes());
        }

        if (!Arrays.equals(
                keySpec.getEncryptionPaddings(),
                new String[]{KeyProperties.ENCRYPTION_PADDING_NONE})) {
            throw new IllegalArgumentException("invalid padding mode, want NoPadding got "
                    + Arrays.toString(keySpec.getEncryptionPaddings()));
        }

        // When user authentication is required, only a validity window of one second or more is
        // accepted; a key needing authentication for every single use is rejected.
        if (keySpec.isUserAuthenticationRequired()) {
            if (keySpec.getUserAuthenticationValidityDurationSeconds() < 1) {
                throw new IllegalArgumentException("per-operation authentication is not supported "
                        + "(UserAuthenticationValidityDurationSeconds must be >0)");
            }
        }

        String keyAlias = keySpec.getKeystoreAlias();
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android key store must be loaded with null before it can be queried. The key is
        // generated only when its alias is missing, so later runs reuse the same key and can still
        // decrypt stored data.
        keyStore.load(null);
        if (!keyStore.containsAlias(keyAlias)) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
            keyGenerator.init(keySpec);
            keyGenerator.generateKey();
        }

        keyAlias = keySpec.getKeystoreAlias();

        // SIV encrypts keys deterministically, so the same plain key always finds the same entry;
        // GCM encrypts the values.
        final EncryptedSharedPreferences.PrefKeyEncryptionScheme prefKeyEncryptionScheme =
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV;
        final EncryptedSharedPreferences.PrefValueEncryptionScheme prefValueEncryptionScheme =
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM;
        final String prefStoreFileName = preferenceName;

        encryptedPreferences = (EncryptedSharedPreferences) EncryptedSharedPreferences.create(
                prefStoreFileName, keyAlias, context, prefKeyEncryptionScheme, prefValueEncryptionScheme);
    }

    private SharedPreferences.Editor getEditor() {
        return encryptedPreferences.edit();
    }

    @Override
    public void clearAll() {
        final SharedPreferences.Editor editor = getEditor();
        editor.clear();
        editor.commit();
    }

    @Override
    public void clearKey(String key) {
        final SharedPreferences.Editor editor = getEditor();
        // Plain keys are passed here; the library encrypts them itself before touching the file.
        editor.remove(key);
        editor.commit();
    }

    @Override
    public void clearKeys(String[] keys) {
        final SharedPreferences.Editor editor = getEditor();
        for (String key : keys) {
            editor.remove(key);
        }

        editor.commit();
    }

    @Override
    public String getString(String key) {
        // A missing key returns an empty string, matching what the encoded store returns for
        // absent entries.
        return encryptedPreferences.getString(key, "");
    }

    @Override
    public void putString(String key, String value) {
        final SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        editor.apply();
    }
}
