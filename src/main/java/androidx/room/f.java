/*
 * Callback object whose apply branches on field a: 0 calls N on its argument and any other value
 * passes a list to PGPaymentManager.h. Its other roles are thin delegations: b reads JSON through
 * the shared serialization helper a, c returns a new single-element array holding an amr.a_2
 * extractor, and onFailure hands the exception to CoreBaseActivity.v.
 */
package androidx.room;

import android.net.Uri;
import android.util.JsonReader;

import com.cashfree.pg.core.api.ui.CoreBaseActivity;
import com.bralanor.pgpayment.PGPaymentManager;

import java.util.List;
import java.util.Map;

public final class f implements androidx.arch.core.util.a_2, com.google.android.gms.tasks.d, io.reactivex.functions.d, com.google.android.exoplayer2.extractor.k, com.google.firebase.crashlytics.internal.model.serialization.a_2.a_3 {
    public final int a;

    public f(int a) {
        this.a = a;
    }

    public final com.google.android.exoplayer2.extractor.h[] a() {
        return new com.google.android.exoplayer2.extractor.h[]{new com.google.android.exoplayer2.extractor.amr.a_2()};
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.a) {
            case 0:
                return ((androidx.sqlite.db.i) obj).N();
            default:
                return PGPaymentManager.h((List) obj);
        }
    }

    @Override
    public final Object b(JsonReader jsonReader) {
        return com.google.firebase.crashlytics.internal.model.serialization.a_2.a(jsonReader);
    }

    @Override
    public final com.google.android.exoplayer2.extractor.h[] c(Uri uri, Map map) {
        // uri and map are ignored, so every call yields a fresh extractor.
        return a();
    }

    @Override
    public final void onFailure(Exception exc) {
        CoreBaseActivity.v(exc);
    }
}
