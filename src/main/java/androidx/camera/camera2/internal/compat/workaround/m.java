/*
 * Looks up quirk n once, through quirk.l.a, at construction and stores the result in a.
 */
package androidx.camera.camera2.internal.compat.workaround;

public final class m {

    public final androidx.camera.camera2.internal.compat.quirk.n a;

    public m() {
        this.a = androidx.camera.camera2.internal.compat.quirk.l.a
                .b(androidx.camera.camera2.internal.compat.quirk.n.class);
    }
}
