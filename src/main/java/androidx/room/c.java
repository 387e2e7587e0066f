/*
 * Fills several callback roles by interface: an extractor factory returning one fresh ts.C
 * extractor per call, a JSON reader that builds a model object from templateVersion,
 * rolloutVariant, parameterKey and parameterValue, and an Apache Commons IO function whose apply
 * branches on field a. The composition methods andThen and compose hand this object to helper
 * methods in org.apache.commons.io.function.b_2. Any throwable from apply, checked or not, leaves
 * it unchanged through rethrow$.
 */
package androidx.room;

import android.net.Uri;
import android.util.JsonReader;

import com.bralanor.pgnetwork.model.ApiResult;
import com.bralanor.pgpayment.PGPaymentManager;
import com.bralanor.pgpayment.network.PaymentApiImpl;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Logger;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

public final class c implements androidx.arch.core.util.a_2, io.reactivex.functions.d, com.google.android.exoplayer2.extractor.k, com.google.firebase.crashlytics.internal.model.serialization.a_2.a_3, com.google.android.datatransport.g, IOFunction {
    public final int a;

    public c(int a) {
        this.a = a;
    }

    public final com.google.android.exoplayer2.extractor.h[] a() {
        return new com.google.android.exoplayer2.extractor.h[]{new com.google.android.exoplayer2.extractor.ts.C()};
    }

    @Override
    public final IOConsumer andThen(Consumer consumer) {
        return org.apache.commons.io.function.b_2.a(this, consumer);
    }

    @Override
    public final Object apply(Object obj) {
        try {
            // Values 1, 2 and 5 have their own branches; every other value, including 0, goes to
            // b_2.r.
            switch (this.a) {
                case 1:
                    return PGPaymentManager.a((Boolean) obj);
                case 2:
                    return PaymentApiImpl.processPaymentRP$lambda_5((ApiResult) obj);
                case 5:
                    com.google.firebase.perf.v1.i message = (com.google.firebase.perf.v1.i) obj;
                    // getClass on a null message throws NullPointerException before any work.
                    message.getClass();
                    try {
                        // Size p(null) fixes the exact array length, and output writes into that
                        // array without growing it.
                        int size = message.p(null);
                        byte[] bytes = new byte[size];
                        Logger logger = CodedOutputStream.b;
                        CodedOutputStream.a_2 output = new CodedOutputStream.a_2(bytes, size);
                        message.i(output);
                        // l0 gives the room left in the array, and a full write leaves 0. For
                        // example, with size 12 a message that writes 12 bytes returns all 12,
                        // while one writing 10 leaves 2 and fails here.
                        if (output.l0() != 0) {
                            throw new IllegalStateException("Did not write as much data as expected.");
                        }
                        return bytes;
                    } catch (IOException e) {
                        // An IOException is rewrapped unchecked, with a message built by q for the
                        // byte array target.
                        throw new RuntimeException(message.q("byte array"), e);
                    }
                default:
                    return org.apache.commons.io.function.b_2.r(obj);
            }
        } catch (Throwable th) {
            // Throws th itself, not a wrapper, so callers see the original checked or unchecked
            // type.
            throw rethrow$(th);
        }
    }

    @Override
    public final com.google.android.exoplayer2.extractor.h[] c(Uri uri, Map map) {
        // The uri and the map are ignored; every call gets a new array from a.
        return a();
    }

    @Override
    public final Object b(JsonReader jsonReader) throws IOException {
        com.google.firebase.encoders.json.d reportEncoder = com.google.firebase.crashlytics.internal.model.serialization.a_2.a;
        com.google.firebase.crashlytics.internal.model.w.a_2 builder = new com.google.firebase.crashlytics.internal.model.w.a_2();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            // Rejects a null key with NullPointerException.
            nextName.getClass();
            switch (nextName) {
                case "templateVersion":
                    builder.d(jsonReader.nextLong());
                    // continue and break both return to the next key here, since nothing follows
                    // the switch in the loop.
                    continue;
                case "rolloutVariant":
                    com.google.firebase.crashlytics.internal.model.x.a_2 variantBuilder = new com.google.firebase.crashlytics.internal.model.x.a_2();
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        String variantName = jsonReader.nextName();
                        variantName.getClass();
                        // Inside rolloutVariant, variantId goes to c and rolloutId to b; other
                        // keys are skipped so the reader stays on the next name.
                        if (!variantName.equals("variantId")) {
                            if (!variantName.equals("rolloutId")) {
                                jsonReader.skipValue();
                            } else {
                                variantBuilder.b(jsonReader.nextString());
                            }
                        } else {
                            variantBuilder.c(jsonReader.nextString());
                        }
                    }
                    jsonReader.endObject();
                    // The nested builder's result is stored directly in field a of the outer
                    // builder.
                    builder.a = variantBuilder.a();
                    break;
                case "parameterKey":
                    builder.b(jsonReader.nextString());
                    break;
                case "parameterValue":
                    builder.c(jsonReader.nextString());
                    break;
                default:
                    // Skipping unknown values keeps the reader aligned so later known keys still
                    // parse.
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return builder.a();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable th) throws T {
        throw (T) th;
    }

    @Override
    public final IOFunction compose(Function function) {
        return org.apache.commons.io.function.b_2.e(this, function);
    }

    @Override
    public final IOConsumer andThen(IOConsumer iOConsumer) {
        return org.apache.commons.io.function.b_2.b(this, iOConsumer);
    }

    @Override
    public final IOFunction compose(IOFunction iOFunction) {
        return org.apache.commons.io.function.b_2.f(this, iOFunction);
    }

    @Override
    public final IOFunction andThen(Function function) {
        return org.apache.commons.io.function.b_2.c(this, function);
    }

    @Override
    public final IOSupplier compose(Supplier supplier) {
        return org.apache.commons.io.function.b_2.g(this, supplier);
    }

    @Override
    public final IOFunction andThen(IOFunction iOFunction) {
        return org.apache.commons.io.function.b_2.d(this, iOFunction);
    }

    @Override
    public final IOSupplier compose(IOSupplier iOSupplier) {
        return org.apache.commons.io.function.b_2.h(this, iOSupplier);
    }
}
