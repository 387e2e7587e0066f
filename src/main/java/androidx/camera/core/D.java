/*
 * Chains a pre-processor and a post-processor through an intermediate YUV image reader. The
 * pre-processor writes into that reader, and each image it produces is handed by A to the executor
 * for post-processing. The lock guards two flags: closed, and processing started. Closing marks
 * the pipeline closed, closes both processors, and then tries to finish shutdown. The intermediate
 * reader is closed and the close completer is handed on only while processing has not started.
 */
package androidx.camera.core;

import android.media.ImageReader;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public final class D implements androidx.camera.core.impl.G {
    /**
     * Set by C kind 0 when the close future is first created. e later passes it on.
     */
    public androidx.concurrent.futures.c.a<Void> k;
    /**
     * Created lazily on the first b call that does not take the combined-future path. Later calls
     * reuse the same future.
     */
    public androidx.concurrent.futures.c.d l;
    public c f_3 = null;
    public b0 g_3 = null;
    /**
     * Guards i, j and k.
     */
    public final Object h = new Object();
    /**
     * Set once by close. A second close returns early.
     */
    public boolean i = false;
    /**
     * Set when d begins handling a bundle. No shown code resets it.
     */
    public boolean j = false;
    @NonNull
    public final androidx.camera.core.impl.G a_4;
    @NonNull
    public final androidx.camera.core.impl.G b;
    @NonNull
    public final androidx.camera.core.impl.utils.futures.m c_3;
    @NonNull
    public final Executor d;
    public final int e;

    public D(@NonNull androidx.camera.core.impl.G preProcessor, int maxImages,
            @NonNull androidx.camera.core.internal.l postProcessor, @NonNull ExecutorService executor) {
        this.a_4 = preProcessor;
        this.b = postProcessor;
        ArrayList futures = new ArrayList<>();
        futures.add(preProcessor.b());
        futures.add(postProcessor.b());
        // Combines the close futures of both processors, and e waits on it before passing the
        // completer on.
        c_3 = androidx.camera.core.impl.utils.futures.f.b(futures);
        d = executor;
        e = maxImages;
    }

    @Override
    public final void a(int format, @NonNull Surface surface) {
        // The final output surface belongs to the post-processor.
        b.a(format, surface);
    }

    @Override
    @NonNull
    public final com.google.common.util.concurrent.f<Void> b() {
        com.google.common.util.concurrent.f future;
        synchronized (h) {
            // A closed pipeline that has started processing returns the combined processor future,
            // mapped to Void by B(0). Otherwise it returns the lazily built future, which only
            // finishes once e hands on its completer.
            if (i && !j) {
                androidx.camera.core.impl.utils.futures.m combinedFuture = this.c_3;
                B toVoid = new B(0);
                androidx.camera.core.impl.utils.executor.b executor = androidx.camera.core.impl.utils.executor.a.a();
                future = androidx.camera.core.impl.utils.futures.f.i(combinedFuture,
                        new androidx.camera.core.impl.utils.futures.e(toVoid), executor);
            } else {
                if (l == null) {
                    l = androidx.concurrent.futures.c.a(new C(this, 0));
                }
                future = androidx.camera.core.impl.utils.futures.f.f(l);
            }
        }
        return future;
    }

    @Override
    public final void c(@NonNull Size size) {
        // 35 is ImageFormat.YUV_420_888.
        Surface surface = (f_3 = new c(ImageReader.newInstance(size.getWidth(), size.getHeight(), 35, e))).b();
        androidx.camera.core.impl.G preProcessor = this.a_4;
        // The pre-processor's output goes into the intermediate reader, and the post-processor
        // reads from it through A.
        preProcessor.a(35, surface);
        preProcessor.c(size);
        b.c(size);
        // The listener runs on the direct executor, and A then moves the work to the pipeline's
        // own executor.
        f_3.h(new A(this), androidx.camera.core.impl.utils.executor.a.a());
    }

    @Override
    public final void close() {
        synchronized (h) {
            if (i) {
                return;
            }
            i = true;
        }
        a_4.close();
        b.close();
        // Shutdown runs outside the lock, after both processors have been told to close.
        e();
    }

    @Override
    public final void d(@NonNull androidx.camera.core.impl.b0 bundle) {
        synchronized (h) {
            if (i) {
                return;
            }
            // Once this flag is set, e no longer closes the intermediate reader.
            j = true;
        }
        // Uses only the image for the bundle's first capture id. That future must already be
        // complete, or the check below fails.
        Future future = bundle.a((Integer) bundle.b().get(0));
        androidx.core.util.g.a(future.isDone());
        try {
            // Keeps the image info of that first image for later use.
            g_3 = ((ImageProxy) future.get()).I0();
        } catch (ExecutionException | InterruptedException exception) {
            throw new IllegalArgumentException("Can not successfully extract ImageProxy from the ImageProxyBundle.");
        }
        // The whole bundle goes on to the pre-processor after the image info has been read.
        a_4.d(bundle);
    }

    // Once closed and not processing, closes the intermediate reader and passes the
    // close completer on after both processors have finished.
    public final void e() {
        boolean closed;
        boolean processing;
        androidx.concurrent.futures.c.a<Void> completer;
        synchronized (h) {
            closed = this.i;
            processing = this.j;
            completer = this.k;
            if (closed && !processing) {
                // Closed under the lock, so a concurrent d cannot set the processing flag between
                // the check and the close.
                f_3.close();
            }
        }
        if (closed && !processing && completer != null) {
            c_3.addListener(new androidx.activity.h(completer, 3), androidx.camera.core.impl.utils.executor.a.a());
        }
    }
}
