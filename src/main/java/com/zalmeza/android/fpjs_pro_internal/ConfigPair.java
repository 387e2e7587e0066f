/*
 * Holds a fixed pair made of a SharedState and a FontSource; both references are final once it is
 * constructed.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ConfigPair {
    public final SharedState first;
    public final FontSource second;

    public ConfigPair(SharedState first, FontSource second) {
        this.first = first;
        this.second = second;
    }
}
