/*
 * Wraps an image proxy so that close reaches the wrapped image at most once, even when several
 * threads call it.
 */
package androidx.camera.core;

public final class B0 extends G {
    public boolean c = false;

    public B0(ImageProxy imageProxy) {
        super(imageProxy);
    }

    @Override
    public final synchronized void close() {
        if (!c) {
            c = true;
            super.close();
        }
    }
}
