package com.zalmeza.android.fpjs_pro_internal;

/**
 * Immutable holder for five collaborators, each set once in the constructor and read through its
 * public final field.
 */
public final class Y1 {
    public final r4 a;
    public final t2 b;
    public final h c;
    public final com.facebook.common.disk.a d;
    public final L3 e;

    public Y1(r4 request, t2 context, h clock, com.facebook.common.disk.a diskCache, L3 activity) {
        this.a = request;
        this.b = context;
        this.c = clock;
        this.d = diskCache;
        this.e = activity;
    }
}
