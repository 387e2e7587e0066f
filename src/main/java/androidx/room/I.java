/*
 * Table observer for one H: any change to its tables passes H's runnable u to a on
 * androidx.arch.core.executor.a_2.e().
 */
package androidx.room;

import androidx.annotation.NonNull;

import java.util.Set;

public final class I extends t.c {
    public final H b;

    public I(final H liveData, String[] tables) {
        super(tables);
        this.b = liveData;
    }

    @Override
    public final void a(@NonNull Set<String> tables) {
        androidx.arch.core.executor.a_2.e().a(this.b.u);
    }
}
