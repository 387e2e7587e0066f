/*
 * Groups three nullable settings, a count and two booleans, set once at construction.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ConfigFlags {
    public final Integer count;
    public final Boolean enabled;
    public final Boolean verified;

    public ConfigFlags(Integer count, Boolean enabled, Boolean verified) {
        this.count = count;
        this.enabled = enabled;
        this.verified = verified;
    }
}
