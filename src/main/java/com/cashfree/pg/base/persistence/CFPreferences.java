/*
 * Chooses the preference store for a given file name. It uses the encrypted store when the app's
 * manifest meta-data allows it and the device runs Android M or later, and otherwise the
 * Base64-encoded store. Callers then read the chosen IPreferences through getPreferences.
 */
package com.cashfree.pg.base.persistence;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

public final class CFPreferences {
    private IPreferences preferences;

    public CFPreferences(
            Context context,
            String cfPreferenceName
    ) {
        // Encryption stays on when the meta-data flag is absent, the bundle is null, or the
        // package lookup fails.
        boolean isEncryptionPreferenceEnabled = true;

        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            if (bundle != null) {
                isEncryptionPreferenceEnabled = bundle.getBoolean("cashfree_pg_core_encrypt_pref_enabled", isEncryptionPreferenceEnabled);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            // It's ok to ignore this
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (isEncryptionPreferenceEnabled) {
                    preferences = new EncryptedPreference(context, cfPreferenceName);
                } else {
                    preferences = new EncodedPreferences(context, cfPreferenceName);
                }
            } catch (Exception e) {
                preferences = new EncodedPreferences(context, cfPreferenceName);
            }
        } else {
            preferences = new EncodedPreferences(context, cfPreferenceName);
        }
    }

    public IPreferences getPreferences() {
        return preferences;
    }
}
