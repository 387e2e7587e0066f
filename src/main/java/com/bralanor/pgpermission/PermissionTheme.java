/*
 * Holds a mutable static primaryColor hex string, with a default assigned when the class loads.
 */
package com.bralanor.pgpermission;

import org.jetbrains.annotations.NotNull;

public final class PermissionTheme {

    @NotNull
    public static String primaryColor;

    static {
        primaryColor = "#c91b12";
    }

    @NotNull
    public static final PermissionTheme INSTANCE = new PermissionTheme();
}
