package com.cashfree.pg.base.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.Registry;
import com.google.crypto.tink.daead.a_2;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

/**
 * Keys are encrypted with AES256-SIV, which is deterministic, so the same key always maps to the
 * same stored name and lookups work. Values use AES256-GCM.
 */
public class EncryptedPreference implements IPreferences {
    private final SharedPreferences encryptedPreferences;

    public EncryptedPreference(
            Context context,
            String preferenceName
    ) throws GeneralSecurityException, IOException {
        // These checks reject any master key spec that is not a 256-bit GCM, encrypt-and-decrypt,
        // no-padding key. Each mismatch throws IllegalArgumentException before the keystore is
        // touched.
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

        // A key that requires user authentication must have a validity window of at least one
        // second. Per-operation authentication is refused.
        if (keySpec.isUserAuthenticationRequired()) {
            if (keySpec.getUserAuthenticationValidityDurationSeconds() < 1) {
                throw new IllegalArgumentException("per-operation authentication is not supported "
                        + "(UserAuthenticationValidityDurationSeconds must be >0)");
            }
        }

        String keyAlias = keySpec.getKeystoreAlias();
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore must be loaded before it can be queried. The master key is generated
        // only when the alias is absent; later runs reuse it.
        keyStore.load(null);
        if (!keyStore.containsAlias(keyAlias)) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
            keyGenerator.init(keySpec);
            keyGenerator.generateKey();
        }

        keyAlias = keySpec.getKeystoreAlias();

        final EncryptedSharedPreferences.PrefKeyEncryptionScheme prefKeyEncryptionScheme =
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV;
        final EncryptedSharedPreferences.PrefValueEncryptionScheme prefValueEncryptionScheme =
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM;
        final String prefStoreFileName = preferenceName;

        // Reading this static field forces the class to initialize
        int daeadConfigValue = com.google.crypto.tink.daead.b_2.a;
        // These registrations run before any keyset handle or primitive is created below, and that
        // order must be kept.
        Registry.f(new a_2(), true);
        Registry.g(new com.google.crypto.tink.daead.c());
        com.google.crypto.tink.aead.a_2.a();

        // This one file holds the encrypted entries and also both keysets, under the two reserved
        // names below.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(
                prefStoreFileName, Context.MODE_PRIVATE);

        final KeysetHandle daeadKeysetHandle;
        final KeysetHandle aeadKeysetHandle;

        final AndroidKeysetManager.Builder builder1 =
                new AndroidKeysetManager.Builder();
        builder1.e = prefKeyEncryptionScheme.a;
        // Changing this keyset name or the file name would start a new keyset, and existing
        // entries could no longer be decrypted.
        builder1.withSharedPref(context, "__androidx_security_crypto_encrypted_prefs_key_keyset__", prefStoreFileName);
        // Both keysets are wrapped by the same keystore master key, which is referenced by this
        // URI.
        String keyUri = "android-keystore://" + keyAlias;
        if (!keyUri.startsWith("android-keystore://")) {
            throw new IllegalArgumentException("key URI must start with android-keystore://");
        }
        builder1.c_3 = keyUri;
        final AndroidKeysetManager keysetManager = builder1.a();
        synchronized (keysetManager) {
            daeadKeysetHandle = keysetManager.b.b();
        }

        final AndroidKeysetManager.Builder builder2 =
                new AndroidKeysetManager.Builder();
        builder2.e = prefValueEncryptionScheme.a;
        builder2.withSharedPref(context, "__androidx_security_crypto_encrypted_prefs_value_keyset__", prefStoreFileName);
        String valueUri = "android-keystore://" + keyAlias;
        if (!valueUri.startsWith("android-keystore://")) {
            throw new IllegalArgumentException("key URI must start with android-keystore://");
        }
        builder2.c_3 = valueUri;
        aeadKeysetHandle = builder2.a().a();

        final DeterministicAead daead =
                daeadKeysetHandle.getPrimitive(DeterministicAead.class);
        final Aead aeadPrimitive =
                aeadKeysetHandle.getPrimitive(Aead.class);
        encryptedPreferences = new EncryptedSharedPreferences(
                prefStoreFileName, sharedPreferences, aeadPrimitive, daead);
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
        // Absent keys read back as an empty string, the same as in the encoded store.
        return encryptedPreferences.getString(key, "");
    }

    @Override
    public void putString(String key, String value) {
        final SharedPreferences.Editor editor = getEditor();
        // apply writes asynchronously, while the removal methods commit synchronously.
        editor.putString(key, value);
        editor.apply();
    }
}
