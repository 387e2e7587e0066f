/*
 * Bundles callbacks for several libraries in one class, with the id from the constructor choosing
 * what apply returns. The extractor factory d ignores its arguments and returns a new one-element
 * array holding a ts C extractor. b reads a rollout assignment object from JSON into crashlytics
 * model builders, and accept calls c(true) on the hint it receives.
 */
package androidx.camera.camera2.internal;

import android.net.Uri;
import android.util.JsonReader;

import com.bralanor.pgpayment.PGPaymentManager;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Several small callbacks in one class; {@link #a_4} selects the one used by {@link #apply(Object)}.
 */
public final class b0 implements androidx.arch.core.util.a, io.reactivex.functions.d, com.google.android.exoplayer2.extractor.k, com.google.firebase.crashlytics.internal.model.serialization.a.a_2, com.google.android.datatransport.g, io.sentry.util.c.a {
    public final int a_4;

    public b0(int id) {
        this.a_4 = id;
    }

    public final com.google.android.exoplayer2.extractor.h[] a() {
        return new com.google.android.exoplayer2.extractor.h[]{new com.google.android.exoplayer2.extractor.ts.C()};
    }

    @Override
    public final com.google.android.exoplayer2.extractor.h[] d(Uri uri, Map map) {
        return a();
    }

    @Override
    public final Object b(JsonReader jsonReader) throws IOException {
        com.google.firebase.encoders.json.d encoder = com.google.firebase.crashlytics.internal.model.serialization.a.a_4;
        com.google.firebase.crashlytics.internal.model.w.a builder = new com.google.firebase.crashlytics.internal.model.w.a();
        // The reader must be positioned at the start of an object. Fields may come in any order,
        // and names not listed are skipped with skipValue. A missing field leaves its builder
        // value unset, so builder.a() decides what happens then.
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            switch (nextName) {
                case "parameterKey":
                    builder.b(jsonReader.nextString());
                    break;
                case "templateVersion":
                    builder.d(jsonReader.nextLong());
                    break;
                case "rolloutVariant":
                    // The nested rolloutVariant object is read the same way into its own builder
                    // and stored in builder.a once its endObject has been consumed.
                    com.google.firebase.crashlytics.internal.model.x.a variantBuilder = new com.google.firebase.crashlytics.internal.model.x.a();
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        String nextName2 = jsonReader.nextName();
                        switch (nextName2) {
                            case "variantId":
                                variantBuilder.c(jsonReader.nextString());
                                break;
                            case "rolloutId":
                                variantBuilder.b(jsonReader.nextString());
                                break;
                            default:
                                jsonReader.skipValue();
                                break;
                        }
                    }
                    jsonReader.endObject();
                    builder.a = variantBuilder.a();
                    break;
                case "parameterValue":
                    builder.c(jsonReader.nextString());
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return builder.a();
    }

    @Override
    public final Object apply(Object obj) {
        // Id 0 ignores its argument and returns TRUE, id 2 wraps a UPI app list, and every other
        // id, id 1 included, serializes a perf message to bytes.
        switch (this.a_4) {
            case 0:
                return Boolean.TRUE;
            case 2:
                return PGPaymentManager.wrapUpiAppList((List) obj);
            default:
                com.google.firebase.perf.v1.i input = (com.google.firebase.perf.v1.i) obj;
                try {
                    // The array is sized from p(null), the message is written into exactly that
                    // many bytes, and l0() must then be zero. Any other value throws
                    // IllegalStateException, whose message says less was written than expected.
                    int size = input.p(null);
                    byte[] bytes = new byte[size];
                    Logger logger = CodedOutputStream.b;
                    CodedOutputStream.a output = new CodedOutputStream.a(bytes, size);
                    input.i(output);
                    if (output.l0() == 0) {
                        return bytes;
                    }
                    throw new IllegalStateException("Did not write as much data as expected.");
                } catch (IOException e) {
                    // An IOException while writing to the byte array is wrapped in a
                    // RuntimeException whose message comes from input.q with "byte array".
                    throw new RuntimeException(input.q("byte array"), e);
                }
        }
    }

    @Override
    public final void accept(Object obj) {
        ((io.sentry.hints.k) obj).c(true);
    }
}
