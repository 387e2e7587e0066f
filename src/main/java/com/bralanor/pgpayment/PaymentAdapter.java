/*
 * Bundles three unrelated callback roles into one class. It is an RxJava mapping function whose
 * behaviour kind selects, an ExoPlayer extractor factory that yields one extractor, and a JSON
 * reading hook that forwards to a static serialization method.
 */
package com.bralanor.pgpayment;

import android.net.Uri;
import android.util.JsonReader;

import com.bralanor.pgnetwork.model.ApiResult;
import com.bralanor.pgpayment.network.NetworkPaymentService;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.e;
import com.google.gson.n;

import io.reactivex.functions.Function;

import java.util.Map;

public final class PaymentAdapter implements Function, ExtractorsFactory, com.google.firebase.crashlytics.internal.model.serialization.a.a_2 {
    // Selects which mapping apply() performs
    public final int kind;

    public PaymentAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object b(JsonReader reader) {
        return com.google.firebase.crashlytics.internal.model.serialization.a.b(reader);
    }

    @Override
    public final Object apply(Object any) {
        // When kind is 0, the input goes through PGPaymentManager.initiatePaymentResult. Any other
        // value, such as 1, casts the input to ApiResult for
        // NetworkPaymentService.parseJsonPayload, so a mismatched input throws ClassCastException.
        switch (this.kind) {
            case 0:
                return PGPaymentManager.initiatePaymentResult((n) any);
            default:
                return NetworkPaymentService.parseJsonPayload((ApiResult) any);
        }
    }

    @Override
    public final Extractor[] createExtractors() {
        // Builds a fresh one-element array on every call.
        return new Extractor[]{new e()};
    }

    @Override
    public final Extractor[] createExtractors(Uri uri, Map map) {
        // Ignores the uri and map and returns the same result as the no-argument variant.
        return createExtractors();
    }
}
