/*
 * Acts as several unrelated callbacks at once, and the int given at construction selects what
 * apply does. Kind 0 discards its input and returns null. D uses this to turn the combined close
 * future of its two processors into a Void future. Other kinds query an object, parse a payment
 * result, wrap a lock timeout, or encode a messaging event into bytes. Any other kind falls
 * through to a shared library helper. The composition methods only hand this object and their
 * argument to that helper class. The extractor methods always return one new FLV extractor.
 */
package androidx.camera.core;

import android.net.Uri;

import com.bralanor.pgnetwork.model.ApiResult;
import com.bralanor.pgpayment.network.NetworkPaymentService;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

public final class B implements androidx.arch.core.util.a, io.reactivex.functions.d,
        com.google.android.datatransport.runtime.scheduling.persistence.n.a, com.google.android.exoplayer2.util.i.b,
        com.google.android.exoplayer2.extractor.k, com.google.android.datatransport.g, IOFunction {
    /**
     * Chooses the branch in apply. Kinds 1, 5, 6, 7 and any value above 8 take the default branch.
     */
    public final int a_4;

    public B(int kind) {
        this.a_4 = kind;
    }

    /**
     * The argument must be the drm listener type, or the cast throws ClassCastException.
     */
    public final void a(Object target) {
        ((com.google.android.exoplayer2.drm.c.a) target).c();
    }

    @Override
    public final IOConsumer andThen(Consumer consumer) {
        return org.apache.commons.io.function.b.a(this, consumer);
    }

    // The function applied depends on the kind given at construction.
    @Override
    public final Object apply(Object input) {
        try {
            switch (this.a_4) {
                case 0:
                    {
                        // The list is cast but not used, so any List input gives null.
                        List list = (List) input;
                        return null;
                    }
                case 2:
                    return ((androidx.sqlite.db.i) input).N();
                case 3:
                    return NetworkPaymentService.parseCashfreeInitPayObservable((ApiResult) input);
                case 4:
                    {
                        Throwable cause = (Throwable) input;
                        com.google.android.datatransport.c encoding = com.google.android.datatransport.runtime.scheduling.persistence.n.f;
                        // Kind 4 never returns. It throws, the outer catch takes the exception,
                        // and sneakyThrow rethrows it as is, with the input as the cause.
                        throw new SynchronizationException("Timed out while trying to acquire the lock.", cause);
                    }
                case 8:
                    {
                        com.google.firebase.messaging.reporting.b event = (com.google.firebase.messaging.reporting.b) input;
                        com.google.firebase.encoders.proto.h encoder = com.google.firebase.messaging.v.a_4;
                        // The encoder writes the event into an in-memory stream, and the array
                        // returned is whatever bytes it wrote.
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        try {
                            encoder.a(event, stream);
                        } catch (IOException e) {}
                        return stream.toByteArray();
                    }
                default:
                    // Any kind not named above reaches this helper.
                    return org.apache.commons.io.function.b.r(input);
            }
        } catch (Throwable thrown) {
            // Lets checked exceptions from any branch leave apply without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public final com.google.android.exoplayer2.extractor.h[] b() {
        return new com.google.android.exoplayer2.extractor.h[]{new com.google.android.exoplayer2.extractor.flv.b()};
    }

    @Override
    public final IOFunction compose(Function function) {
        return org.apache.commons.io.function.b.e(this, function);
    }

    @Override
    public final com.google.android.exoplayer2.extractor.h[] d(Uri uri, Map responseHeaders) {
        // The URI and response headers do not affect the result, so every call returns one new FLV
        // extractor.
        return b();
    }

    @Override
    public final void f(Object listener, com.google.android.exoplayer2.util.m flags) {
        com.google.android.exoplayer2.analytics.Q analyticsListener = (com.google.android.exoplayer2.analytics.Q) listener;
        com.google.android.exoplayer2.analytics.Q.b events = (com.google.android.exoplayer2.analytics.Q.b) flags;
    }

    @Override
    public final IOConsumer andThen(IOConsumer consumer) {
        return org.apache.commons.io.function.b.b(this, consumer);
    }

    @Override
    public final IOFunction compose(IOFunction function) {
        return org.apache.commons.io.function.b.f(this, function);
    }

    @Override
    public final IOFunction andThen(Function function) {
        return org.apache.commons.io.function.b.c(this, function);
    }

    @Override
    public final IOSupplier compose(Supplier supplier) {
        return org.apache.commons.io.function.b.g(this, supplier);
    }

    @Override
    public final IOFunction andThen(IOFunction function) {
        return org.apache.commons.io.function.b.d(this, function);
    }

    @Override
    public final IOSupplier compose(IOSupplier supplier) {
        return org.apache.commons.io.function.b.h(this, supplier);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
