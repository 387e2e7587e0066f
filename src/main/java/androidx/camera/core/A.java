/*
 * Listens for images on the intermediate reader and queues each image for post-processing on the
 * pipeline's executor. If the executor refuses the task, it logs the refusal and closes the image.
 */
package androidx.camera.core;

import java.util.concurrent.RejectedExecutionException;

public final class A implements androidx.camera.core.impl.c0.a {
    public final D a;

    public A(D pipeline) {
        a = pipeline;
    }

    @Override
    public final void a(androidx.camera.core.impl.c0 reader) {
        try {
            D pipeline = a;
            AutoCloseable image = reader.g();
            try {
                pipeline.d.execute(new androidx.camera.camera2.internal.z(pipeline, image, 4));
            } catch (RejectedExecutionException e) {
                g0.b("CaptureProcessorPipeline",
                        "The executor for post-processing might have been shutting down or terminated!");
                // The rejected task never took the image, so it is closed here; otherwise the
                // reader could run out of image slots.
                image.close();
            }
        } catch (Throwable thrown) {
            // Any checked exception from acquiring the image is rethrown unchanged, although the
            // listener signature declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
