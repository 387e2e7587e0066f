/*
 * Bundles small callbacks for several libraries in one class, and the id given to the constructor
 * chooses what apply returns. The extractor factory d ignores its uri and map. b passes JSON
 * parsing to the crashlytics serialization helper, and accept does nothing.
 */
package androidx.camera.camera2.internal;

import android.net.Uri;
import android.util.JsonReader;

import com.bralanor.pgnetwork.model.ApiResult;
import com.bralanor.pgpayment.PGPaymentManager;
import com.bralanor.pgpayment.network.NetworkPaymentService;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Several small callbacks in one class; {@link #a_4} selects the one used by {@link #apply(Object)}.
 */
public final class X implements androidx.arch.core.util.a, io.reactivex.functions.d, com.google.android.exoplayer2.extractor.k, com.google.firebase.crashlytics.internal.model.serialization.a.a_2, io.sentry.util.c.a {
    public final int a_4;

    public X(int id) {
        this.a_4 = id;
    }

    /**
     * Each call creates a new one-element array holding a new mp3 d extractor.
     */
    public final com.google.android.exoplayer2.extractor.h[] a() {
        return new com.google.android.exoplayer2.extractor.h[]{new com.google.android.exoplayer2.extractor.mp3.d()};
    }

    @Override
    public final Object apply(Object obj) {
        // Id 0 reports whether the list contains Boolean.TRUE, which is false for an empty list.
        // Id 1 passes a Boolean to the payment manager. Every other id, negatives included, parses
        // an ApiResult. An argument of the wrong type fails with ClassCastException.
        switch (this.a_4) {
            case 0:
                return Boolean.valueOf(((List) obj).contains(Boolean.TRUE));
            case 1:
                return PGPaymentManager.fetchSupportedUpiAppsResult((Boolean) obj);
            default:
                return NetworkPaymentService.parseGenericJson((ApiResult) obj);
        }
    }

    @Override
    public final com.google.android.exoplayer2.extractor.h[] d(Uri uri, Map map) {
        return a();
    }

    @Override
    public final Object b(JsonReader jsonReader) throws IOException {
        return com.google.firebase.crashlytics.internal.model.serialization.a.h(jsonReader);
    }

    @Override
    public final void accept(Object obj) {
    }
}
