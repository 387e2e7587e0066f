/*
 * Pairs a PlaybackConfig with an IntCollector; both are stored as given and may be null.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ServicePair {

    public final PlaybackConfig primary;
    public final IntCollector secondary;

    public ServicePair(PlaybackConfig primary, IntCollector secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
