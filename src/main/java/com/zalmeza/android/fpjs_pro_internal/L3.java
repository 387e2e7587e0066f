/*
 * Holds one untyped target, and each method casts it to the type that method needs. a() casts to
 * an assetpacks m, c() and e() to the camera extensions h store, d() to the camera workaround b
 * store, and the remaining methods to an array of exoplayer C sources. An instance therefore
 * supports only the methods that match its target's type, and the others throw ClassCastException.
 * The I3 results handled here must be L0 or j3; any other subtype throws
 * NoWhenBranchMatchedException.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

public final class L3 implements com.google.android.exoplayer2.source.C,
        com.google.android.play.core.assetpacks.internal.l {
    public final Object a;

    public L3(Object target) {
        this.a = target;
    }

    @Override
    public final Object a() {
        return ((com.google.android.play.core.assetpacks.internal.m) a).a();
    }

    /**
     * Synchronized on this L3, like e. An L0 from the store is returned as is, while a j3 is
     * replaced by a new j3 holding o4.a, so the store's own error payload is not passed on.
     */
    public final synchronized I3 c() {
        I3 result = ((androidx.camera.extensions.internal.h) this.a).b();
        if (!(result instanceof L0)) {
            if (!(result instanceof j3)) {
                throw new NoWhenBranchMatchedException();
            }
            s6 error = (s6) ((j3) result).a;
            o4 replacement = o4.a;
            result = new j3(replacement);
        }
        return result;
    }

    public final I3 d(String name) {
        // Builds a key from v4.b.a() and name; a j3 from this step is returned unchanged, and an
        // L0 supplies the key string for the three store reads.
        I3 result = com.facebook.yoga.b.b(kotlin.collections.r.g(new String[]{v4.b.a(), name}));
        if (result instanceof L0) {
            String key = (String) ((L0) result).a;
            androidx.camera.camera2.internal.compat.workaround.b store = (androidx.camera.camera2.internal.compat.workaround.b) this.a;
            result = null;
            // All three values must be read; the first error read is returned.
            try {
                I3 first = androidx.camera.camera2.internal.compat.workaround.b.e(store, key, v.b.a());
                if (!(first instanceof L0)) {
                    if (first instanceof j3) {
                        result = (j3) first;
                        // j.a only jumps to the catch with result already set. For example, if the
                        // second read returns a j3, the third read is skipped and d returns that
                        // j3.
                        throw j.a;
                    }
                    throw new NoWhenBranchMatchedException();
                }
                long firstValue = ((Number) ((L0) first).a).longValue();
                I3 second = androidx.camera.camera2.internal.compat.workaround.b.e(store, key, u0.b.a());
                if (!(second instanceof L0)) {
                    if (second instanceof j3) {
                        result = (j3) second;
                        throw j.a;
                    }
                    throw new NoWhenBranchMatchedException();
                }
                long secondValue = ((Number) ((L0) second).a).longValue();
                I3 third = androidx.camera.camera2.internal.compat.workaround.b.e(store, key, M1.b.a());
                if (!(third instanceof L0)) {
                    if (third instanceof j3) {
                        result = (j3) third;
                        throw j.a;
                    }
                    throw new NoWhenBranchMatchedException();
                }
                long thirdValue = ((Number) ((L0) third).a).longValue();
                // Reached only when all three reads returned L0; N5 keeps the three longs in the
                // order they were read.
                N5 values = new N5(firstValue, secondValue, thirdValue);
                result = new L0(values);
            } catch (j ignored) {
                if (result == null) {
                    result = null;
                }
            }
        } else if (!(result instanceof j3)) {
            throw new NoWhenBranchMatchedException();
        }
        return result;
    }

    /**
     * Synchronized with c, so the read, append and write run as one step for callers sharing this
     * L3. The appended list is a new list; if c yields a j3, nothing is written and the entry is
     * dropped.
     */
    public final synchronized void e(i4 entry) {
        I3 result = c();
        if (result instanceof L0) {
            ArrayList list = CollectionsKt.H((List) ((L0) result).a, kotlin.collections.q.b(entry));
            result = new L0(list);
        } else if (!(result instanceof j3)) {
            throw new NoWhenBranchMatchedException();
        }
        if (result instanceof L0) {
            List entries = (List) ((L0) result).a;
            ((androidx.camera.extensions.internal.h) this.a).c(entries);
        } else if (!(result instanceof j3)) {
            throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public final long f() {
        com.google.android.exoplayer2.source.C[] sources = (com.google.android.exoplayer2.source.C[]) this.a;
        long min = Long.MAX_VALUE;
        for (com.google.android.exoplayer2.source.C source : sources) {
            long value = source.f();
            if (value != Long.MIN_VALUE) {
                min = Math.min(min, value);
            }
        }
        return min == Long.MAX_VALUE ? Long.MIN_VALUE : min;
    }

    @Override
    public final boolean k(long position) {
        boolean madeProgress = false;
        boolean madeProgressThisPass;
        do {
            long next = f();
            if (next == Long.MIN_VALUE) {
                return madeProgress;
            }
            com.google.android.exoplayer2.source.C[] sources = (com.google.android.exoplayer2.source.C[]) this.a;
            madeProgressThisPass = false;
            for (com.google.android.exoplayer2.source.C source : sources) {
                long value = source.f();
                if (value == next || (value != Long.MIN_VALUE && value <= position)) {
                    madeProgressThisPass |= source.k(position);
                }
            }
            madeProgress |= madeProgressThisPass;
        } while (madeProgressThisPass);
        return madeProgress;
    }

    @Override
    public final boolean m() {
        com.google.android.exoplayer2.source.C[] sources = (com.google.android.exoplayer2.source.C[]) this.a;
        for (com.google.android.exoplayer2.source.C source : sources) {
            if (source.m()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final long s() {
        com.google.android.exoplayer2.source.C[] sources = (com.google.android.exoplayer2.source.C[]) this.a;
        long min = Long.MAX_VALUE;
        for (com.google.android.exoplayer2.source.C source : sources) {
            long value = source.s();
            if (value != Long.MIN_VALUE) {
                min = Math.min(min, value);
            }
        }
        return min == Long.MAX_VALUE ? Long.MIN_VALUE : min;
    }

    @Override
    public final void u(long position) {
        com.google.android.exoplayer2.source.C[] sources = (com.google.android.exoplayer2.source.C[]) this.a;
        for (com.google.android.exoplayer2.source.C source : sources) {
            source.u(position);
        }
    }
}
