/*
 * Callback object for several interfaces: apply branches on field a, with 0 calling n1 on its
 * argument and 1 and 2 delegating to payment helpers. c is an extractor factory giving one new
 * wav.a_2 extractor per call, b reads a record of baseAddress, size, name and uuid from JSON, and
 * accept and a(Exception) ignore their argument.
 */
package androidx.room;

import android.net.Uri;
import android.util.Base64;
import android.util.JsonReader;

import com.bralanor.pgnetwork.model.ApiResult;
import com.bralanor.pgpayment.PGPaymentManager;
import com.bralanor.pgpayment.network.PaymentApiImpl;

import java.io.IOException;
import java.util.Map;

public final class e implements androidx.arch.core.util.a_2, io.reactivex.functions.d, com.google.android.datatransport.j, com.google.android.exoplayer2.extractor.k, com.google.firebase.crashlytics.internal.model.serialization.a_2.a_3, io.sentry.util.c.a_2 {
    public final int a;

    public e(int a) {
        this.a = a;
    }

    @Override
    public final void accept(Object obj) {
    }

    @Override
    public final void a(Exception exc) {
    }

    @Override
    public final Object b(JsonReader jsonReader) throws IOException {
        com.google.firebase.encoders.json.d reportEncoder = com.google.firebase.crashlytics.internal.model.serialization.a_2.a;
        com.google.firebase.crashlytics.internal.model.o.a_2 builder = new com.google.firebase.crashlytics.internal.model.o.a_2();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            nextName.getClass();
            switch (nextName) {
                case "baseAddress":
                    builder.a = jsonReader.nextLong();
                    // Bits of e mark which numeric fields were read: baseAddress sets 1 and size
                    // sets 2, so a record with both ends with e equal to 3.
                    builder.e |= 1;
                    break;
                case "name":
                    String nextString = jsonReader.nextString();
                    // A null name fails here with a NullPointerException naming the field.
                    if (nextString == null) {
                        throw new NullPointerException("Null name");
                    }
                    builder.c = nextString;
                    break;
                case "uuid":
                    // Flag 2 is Base64.NO_WRAP; the decoded bytes become the uuid string using
                    // charset F.a.
                    byte[] decode = Base64.decode(jsonReader.nextString(), 2);
                    builder.d = new String(decode, com.google.firebase.crashlytics.internal.model.F.a);
                    break;
                case "size":
                    builder.b = jsonReader.nextLong();
                    builder.e |= 2;
                    break;
                default:
                    // Unknown keys are skipped so the reader stays on the next name.
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return builder.a();
    }

    @Override
    public final com.google.android.exoplayer2.extractor.h[] c(Uri uri, Map map) {
        // Ignores uri and map; each call builds a fresh array.
        return d();
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.a) {
            case 0:
                return ((androidx.sqlite.db.i) obj).n1();
            case 1:
                return PGPaymentManager.c((Boolean) obj);
            default:
                return PaymentApiImpl.initPayJuspayUPI$lambda_3((ApiResult) obj);
        }
    }

    public final com.google.android.exoplayer2.extractor.h[] d() {
        return new com.google.android.exoplayer2.extractor.h[]{new com.google.android.exoplayer2.extractor.wav.a_2()};
    }
}
