/*
 * Holds an Android PackageManager and a package name, both set once in the constructor and exposed
 * as public final fields.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.content.pm.PackageManager;

public final class PackageInfoHolder {
    public final PackageManager packageManager;
    public final String packageName;

    public PackageInfoHolder(PackageManager packageManager, String packageName) {
        this.packageManager = packageManager;
        this.packageName = packageName;
    }
}
