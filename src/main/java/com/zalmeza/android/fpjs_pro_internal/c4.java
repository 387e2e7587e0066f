/*
 * Runs a Function0 on the calling thread. If a is true, it first marks that thread by setting X3.a
 * to TRUE, and it always publishes the thread in the AtomicReference before running. The mark is
 * removed whether the block returns or throws, so a reused thread does not carry it into later
 * work.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function0;

public final class c4 implements Callable {
    public final boolean a;
    public final AtomicReference b;
    public final Function0 c;

    public c4(boolean flagged, AtomicReference threadRef, Function0 block) {
        this.a = flagged;
        this.b = threadRef;
        this.c = block;
    }

    @Override
    public final Object call() {
        Function0 block = this.c;
        if (this.a) {
            X3.a.set(Boolean.TRUE);
        }
        // Set before the block runs, so the reference names the thread while the work is in
        // progress.
        this.b.set(Thread.currentThread());
        try {
            Object result = block.invoke();
            X3.a.remove();
            return result;
        } catch (Throwable error) {
            X3.a.remove();
            // The same Throwable is rethrown unchanged after cleanup.
            throw error;
        }
    }
}
