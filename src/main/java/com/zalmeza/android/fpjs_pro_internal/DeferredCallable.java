/*
 * Callable that runs one of three tasks on a stored target, chosen by kind: 0 invokes a Kotlin
 * Function0, 1 updates fields on a sentry y object, and any other value returns a() of a sentry
 * r1.a_2 task.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.nio.charset.Charset;
import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function0;

public final class DeferredCallable implements Callable {

    public final Object target;

    // Selects which task call() runs
    public final int kind;

    public DeferredCallable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override 
    public final Object call() throws Exception {
        switch (this.kind) {
            case 0:
                return ((Function0) this.target).invoke();
            case 1:
                io.sentry.y cache = (io.sentry.y) this.target;
                io.sentry.y shared = io.sentry.y.i;
                try {
                    // b receives the canonical host name of the address e.call() returns, and c
                    // becomes the current time plus a, e.g. a of 60000 puts c one minute ahead.
                    cache.b = cache.e.call().getCanonicalHostName();
                    cache.c = System.currentTimeMillis() + cache.a;
                    return null;
                } finally {
                    // d is set back to false whether the lookup succeeds or throws.
                    cache.d.set(false);
                }
            default:
                io.sentry.r1.a_2 task = (io.sentry.r1.a_2) this.target;
                Charset charset = io.sentry.r1.d;
                return task.a();
        }
    }
}
