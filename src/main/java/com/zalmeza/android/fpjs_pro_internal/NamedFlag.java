/*
 * Immutable pair of a name and an enabled flag, set once in the constructor.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class NamedFlag {
    public final boolean enabled;
    public final String name;

    public NamedFlag(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
