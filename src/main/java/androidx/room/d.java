/*
 * Multi-role callback whose apply branches on field a: 0 returns null, 1 and 2 delegate to payment
 * helpers, and any other value joins a cursor's blobs into one byte array. It also parses a record
 * of name, importance and frames from JSON, builds input streams over byte ranges, answers a task
 * continuation with 403, calls v on a Sentry target and ignores items given to a.
 */
package androidx.room;

import android.database.Cursor;
import android.util.JsonReader;

import com.bralanor.pgnetwork.model.ApiResult;
import com.bralanor.pgpayment.PGPaymentManager;
import com.bralanor.pgpayment.network.PaymentApiImpl;
import com.google.android.gms.tasks.Task;

import io.sentry.L0;
import io.sentry.M0;
import io.sentry.M1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.output.AbstractByteArrayOutputStream;

public final class d implements androidx.arch.core.util.a_2, io.reactivex.functions.d, com.google.android.datatransport.runtime.scheduling.persistence.q.a_2, com.google.firebase.crashlytics.internal.model.serialization.a_2.a_3, com.google.android.gms.tasks.b_2, L0.b_2, M0, AbstractByteArrayOutputStream.InputStreamConstructor {

    public final int a;

    public d(int a) {
        this.a = a;
    }

    @Override
    public final Object then(Task task) {
        Object messagingValue = com.google.firebase.messaging.j.b;
        // The result is the same 403 whatever the task's outcome; task is not inspected.
        return 403;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.a) {
            case 0:
                androidx.sqlite.db.e database = (androidx.sqlite.db.e) obj;
                return null;
            case 1:
                return PGPaymentManager.e((Boolean) obj);
            case 2:
                return PaymentApiImpl.initPayCF$lambda_0((ApiResult) obj);
            default:
                // Concatenates the blobs of all rows into one array.
                Cursor cursor = (Cursor) obj;
                com.google.android.datatransport.c persistenceDefault = com.google.android.datatransport.runtime.scheduling.persistence.q.f;
                ArrayList arrayList = new ArrayList();
                int totalLength = 0;
                // First pass reads column 0 of each row and sums lengths, since the total size is
                // only known after the last row.
                while (cursor.moveToNext()) {
                    byte[] blob = cursor.getBlob(0);
                    arrayList.add(blob);
                    totalLength += blob.length;
                }
                // Second pass copies each chunk at the running offset: blobs of 3 and 5 bytes give
                // an 8-byte array, the second starting at offset 3. A cursor with no rows yields
                // an empty array.
                byte[] bytes = new byte[totalLength];
                int offset = 0;
                for (int index = 0; index < arrayList.size(); index++) {
                    byte[] chunk = (byte[]) arrayList.get(index);
                    System.arraycopy(chunk, 0, bytes, offset, chunk.length);
                    offset += chunk.length;
                }
                return bytes;
        }
    }

    @Override
    public final Object b(JsonReader jsonReader) throws IOException {
        com.google.firebase.encoders.json.d reportEncoder = com.google.firebase.crashlytics.internal.model.serialization.a_2.a;
        com.google.firebase.crashlytics.internal.model.r.a_2 builder = new com.google.firebase.crashlytics.internal.model.r.a_2();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            nextName.getClass();
            switch (nextName) {
                case "frames":
                    // Each element of the frames array is read by f(4), whose b delegates to the
                    // shared JSON helper.
                    List list = com.google.firebase.crashlytics.internal.model.serialization.a_2.e(jsonReader, new f(4));
                    // A null list becomes an explicit NullPointerException naming the field, as
                    // does a null name below.
                    if (list == null) {
                        throw new NullPointerException("Null frames");
                    }
                    builder.c = list;
                    break;
                case "name":
                    String nextString = jsonReader.nextString();
                    if (nextString == null) {
                        throw new NullPointerException("Null name");
                    }
                    builder.a = nextString;
                    break;
                case "importance":
                    builder.b = jsonReader.nextInt();
                    // Bit 1 of d records that importance was read, since an int field alone cannot
                    // tell 0 from absent.
                    builder.d |= 1;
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
    public final InputStream construct(byte[] bytes, int offset, int length) {
        // Returns a stream over length bytes of the caller's array starting at offset.
        return new ByteArrayInputStream(bytes, offset, length);
    }

    @Override
    public final void f(io.sentry.K target) {
        io.sentry.android.core.f coreInstance = io.sentry.react.b_2.k;
        target.v();
    }

    /**
     * Accepts the item and does nothing with it.
     */
    @Override
    public final void a(M1 item) {
    }
}
