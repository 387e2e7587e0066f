/*
 * Exposes a query result that is recomputed when watched tables change. Runnable t calls n on the
 * executor chosen by p and passes each new value to l. That executor is always the transaction
 * executor, because the only constructor sets m to true. I, built over the table names, schedules
 * runnable u on a change; u marks the data invalid and reruns t only when g() returns true. Flags
 * coordinate runs: q means invalid and starts true so the first run computes, r means a
 * computation is running, and s means observer p was handed to the tracker.
 */
package androidx.room;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class H<T> extends LiveData<T> {
    public final s o;
    public final RoomDatabase l;
    public final boolean m;
    public final I p;
    public final Callable<T> n;
    public final AtomicBoolean q = new AtomicBoolean(true);
    public final AtomicBoolean r = new AtomicBoolean(false);
    public final AtomicBoolean s = new AtomicBoolean(false);
    public final Runnable t = new Runnable() {
        @Override
        public final void run() {
            H<T> liveData = H.this;
            // Passes observer p to the invalidation tracker's b only on the first run, however
            // often t is scheduled.
            if (liveData.s.compareAndSet(false, true)) {
                liveData.l.getInvalidationTracker().b(liveData.p);
            }
            // Recompute while invalidated, post the latest value, and repeat if invalidated again meanwhile.
            boolean computed;
            do {
                computed = false;
                if (liveData.r.compareAndSet(false, true)) {
                    Object value = null;
                    try {
                        // Drains the invalid flag: if u sets q again during call, this loop
                        // computes once more, so only the latest value is posted.
                        while (liveData.q.compareAndSet(true, false)) {
                            try {
                                value = liveData.n.call();
                                computed = true;
                            } catch (Exception e) {
                                throw new RuntimeException("Exception while computing database live data.", e);
                            }
                        }
                        if (computed) {
                            H.o(liveData, value);
                        }
                    } finally {
                        // Releasing r in finally lets a later run compute even after call throws.
                        liveData.r.set(false);
                    }
                }
            } while (computed && liveData.q.get());
        }
    };
    public final Runnable u = new Runnable() {
        @Override
        public final void run() {
            H<T> liveData = H.this;
            boolean active = liveData.g();
            if (liveData.q.compareAndSet(false, true) && active) {
                liveData.p().execute(liveData.t);
            }
        }
    };

    @SuppressLint("RestrictedApi")
    public H(RoomDatabase database, s container, androidx.work.impl.model.s query, String[] tableNames) {
        this.l = database;
        this.m = true;
        this.n = (Callable<T>) query;
        this.o = container;
        this.p = new I(this, tableNames);
    }

    public static void o(H liveData, Object value) {
        liveData.l(value);
    }

    @Override
    public final void j() {
        this.o.a(this);
        p().execute(this.t);
    }

    @Override
    public final void k() {
        this.o.a.remove(this);
    }

    public final Executor p() {
        if (this.m) {
            return this.l.getTransactionExecutor();
        }
        return this.l.getQueryExecutor();
    }
}
