/*
 * Publishes one shared HardwareProbe instance, adding nothing to BaseResult.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class HardwareProbe extends BaseResult {
    public static final HardwareProbe INSTANCE = new HardwareProbe();
}
