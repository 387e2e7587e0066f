/*
 * A shared AlternateProbeOption instance, a ProbeOption that adds no fields or methods.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class AlternateProbeOption extends ProbeOption {
    public static final AlternateProbeOption INSTANCE = new AlternateProbeOption();
}
