/*
 * Keeps configuration n, set through d, and flag b, which w0 sets after e(true) returns so that
 * step is not repeated; a signals that no copy source is set by throwing IllegalStateException.
 */
package androidx.room;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

public final class J implements androidx.sqlite.db.f, o {
    public n a;
    public boolean b;

    public final void a(File destinationFile) throws IOException {
        throw new IllegalStateException("copyFromAssetPath, copyFromFile and copyFromInputStream are all null!");
    }

    @Override
    public final synchronized void close() {
        throw null;
    }

    public final void d(n configuration) {
        this.a = configuration;
    }

    public final void e(boolean writable) {
        throw null;
    }

    @Override
    public final String getDatabaseName() {
        throw null;
    }

    @Override
    @NonNull
    public final androidx.sqlite.db.f getDelegate() {
        return null;
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        throw null;
    }

    @Override
    public final synchronized androidx.sqlite.db.e w0() {
        // Both steps run under the instance lock, so two threads cannot both see b false.
        if (!this.b) {
            e(true);
            this.b = true;
        }
        throw null;
    }
}
