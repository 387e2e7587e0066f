package androidx.camera.camera2.internal;

/**
 * Runs the torch request on the controller's executor and returns a label for it.
 */
public final class Y0 implements androidx.concurrent.futures.c.c_2 {

    public final b1 a;
    public final boolean b;

    public Y0(b1 torchController, boolean enabled) {
        this.a = torchController;
        this.b = enabled;
    }

    @Override
    public final Object d(androidx.concurrent.futures.c.a completer) {
        // The torch work runs on the controller's executor d. The returned string only labels the
        // future.
        a.d.execute(new a1(a, completer, b));

        return "enableTorch: " + b;
    }
}
