package androidx.camera.camera2.internal.compat.workaround;

/**
 * Holds the quirk looked up through {@code quirk.l.a}, or null when it is absent.
 */
public final class e {

    public final androidx.camera.camera2.internal.compat.quirk.o a;

    public e() {
        // Looked up once at construction. A null field means the quirk is absent.
        a = androidx.camera.camera2.internal.compat.quirk.l.a.b(androidx.camera.camera2.internal.compat.quirk.o.class);
    }
}
