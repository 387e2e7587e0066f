/*
 * Holds an on/off flag and, when it turns off, zeroes the count in its y0 while holding that
 * object's lock.
 */
package androidx.camera.camera2.internal;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class x0 {
    @NonNull
    public final y0 a;
    @NonNull
    public Executor b;
    /**
     * Starts false, so a first call a(false) returns early and leaves the count as it is.
     */
    public boolean c = false;

    public x0(@NonNull u camera, @NonNull androidx.camera.core.impl.utils.executor.g backgroundExecutor) {
        this.a = new y0();
        this.b = backgroundExecutor;
    }

    public void a(boolean active) {
        // Repeating the current state does nothing.
        if (active == this.c) {
            return;
        }
        this.c = active;
        // Going inactive resets the count to 0 under counter.a.
        if (!active) {
            y0 counter = this.a;
            // Other code that locks counter.a cannot run at the same time as this reset.
            synchronized (counter.a) {
                counter.b = 0;
            }
        }
    }
}
