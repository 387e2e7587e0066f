/*
 * Runs submitted tasks one at a time, in submission order, on executor a. Queue b holds wrapped
 * tasks and c is the one in flight; c is null when idle, so execute starts the queue only then.
 */
package androidx.room;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class M implements Executor {
    public Runnable c;
    public final Executor a;
    public final ArrayDeque<Runnable> b = new ArrayDeque<>();

    public M(@NonNull Executor executor) {
        this.a = executor;
    }

    public final synchronized void a() {
        Runnable next = this.b.poll();
        this.c = next;
        if (next != null) {
            this.a.execute(next);
        }
    }

    @Override
    public final synchronized void execute(final Runnable command) {
        this.b.offer(new Runnable(){
            public void run() {
                try {
                    command.run();
                } finally {
                    // Calling a in finally starts the next task even if command throws.
                    a();
                }
            }
        });
        if (this.c == null) {
            a();
        }
    }
}
