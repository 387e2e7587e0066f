/*
 * Publishes one shared AudioProbe2 instance whose behavior comes entirely from BaseResult.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class AudioProbe2 extends BaseResult {
    public static final AudioProbe2 INSTANCE = new AudioProbe2();
}
