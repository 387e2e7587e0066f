/*
 * Publishes one shared AudioFormatProbe instance, adding nothing to AudioFormatProbeBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class AudioFormatProbe extends AudioFormatProbeBase {
    public static final AudioFormatProbe INSTANCE = new AudioFormatProbe();
}
