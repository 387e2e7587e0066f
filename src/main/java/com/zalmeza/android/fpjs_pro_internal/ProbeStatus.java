package com.zalmeza.android.fpjs_pro_internal;

public abstract class ProbeStatus {

    public final int first;
    public final int second;

    /**
     * Both values are stored as given.
     */
    public ProbeStatus(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
