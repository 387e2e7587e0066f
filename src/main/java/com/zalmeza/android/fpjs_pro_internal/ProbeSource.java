package com.zalmeza.android.fpjs_pro_internal;

import java.util.Map;

/**
 * A contract for a named source that reports a ProbeStatus along with two maps, values and extras.
 */
public interface ProbeSource {
    Map getExtras();

    String getName();

    ProbeStatus getStatus();

    Map getValues();
}
