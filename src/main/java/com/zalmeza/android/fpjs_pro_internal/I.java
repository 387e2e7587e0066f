/*
 * Builds H1 entries named by a fixed key: W2's key for a Boolean, or for a string a key chosen by
 * kind.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class I extends H1 {
    public I(Boolean value, y1 flags) {
        super(W2.b.a(), value, flags);
    }

    // The kind selects the attribute key.
    public I(String value, y1 flags, int kind) {
        // Kind 2 uses R2's key, kind 3 uses f1's key, and any other value uses f4's.
        super(kind != 2 ? (kind != 3 ? f4.b.a() : f1.b.a()) : R2.b.a(), value, flags);
    }

    public I(String name, Object value, y1 flags) {
        super(name, value, flags);
    }
}
