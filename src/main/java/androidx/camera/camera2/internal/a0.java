/*
 * Bundles many one-method callbacks, each casting the target stored in b to the type it needs and
 * delegating to it. The id in a picks a branch only in e and onFailure, and every other method
 * ignores it. Calling a method whose expected target type differs from the stored object fails
 * with ClassCastException. A few methods do their work inline: apply groups cursor rows into a
 * map, c clears a decoder input buffer and adds it to a collection, and b stores a value into a
 * video object's field.
 */
package androidx.camera.camera2.internal;

import android.database.Cursor;

import androidx.appcompat.widget.SearchView;

import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.hidden.payment.handler.GooglePlayIntegrityHandler;
import com.cashfree.pg.network.INetworkChecks;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;
import com.cashfree.pg.ui.hidden.checkout.dialog.UPIAppsBottomSheetDialog;
import com.google.android.gms.tasks.Task;
import com.swmansion.rnscreens.SearchBarView;

import in.juspay.hypersdk.core.SdkTracker;
import in.juspay.hypersdk.core.SmsConsentHandler;

import io.sentry.J1;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function1;

/**
 * Several small callbacks in one class, each delegating to the target in {@link #b};
 * {@link #a} selects the branch where a callback has more than one.
 */
public final class a0 implements androidx.concurrent.futures.c.c_2, androidx.camera.core.D0.h, INetworkChecks,
        com.google.android.gms.tasks.d, UPIAppsBottomSheetDialog.UPIPayListener, com.google.android.gms.tasks.e,
        com.google.android.datatransport.runtime.scheduling.persistence.n.a, com.google.android.exoplayer2.util.i.b,
        com.google.android.exoplayer2.decoder.e.a, com.google.android.gms.tasks.b, SearchView.l, io.sentry.L0 {
    public final int a;
    public final Object b;

    public a0(Object target, int id) {
        this.a = id;
        this.b = target;
    }

    @Override
    public final void e(io.sentry.K scope) {
        // Id 12 treats the target as sentry options and builds c1 with variant 4; any other id
        // treats it as a gestures listener and uses variant 5.
        switch (this.a) {
            case 12:
                J1 options = (J1) this.b;
                scope.z(new c1(options, scope, 4));
                break;
            default:
                io.sentry.android.core.internal.gestures.c listener = (io.sentry.android.core.internal.gestures.c) this.b;
                scope.z(new c1(listener, scope, 5));
                break;
        }
    }

    @Override
    public final Object d(androidx.concurrent.futures.c.a completer) {
        ((P.f) this.b).a_4.j.a(completer, true);
        return "TorchOn";
    }

    @Override
    public final void onPayInitiate(PaymentInitiationData paymentInitiationData) {
        ((CashfreeNativeCheckoutActivity) this.b).onUPIPayClick(paymentInitiationData);
    }

    @Override
    public final void onSuccess(Object obj) {
        ((Function1) this.b).invoke(obj);
    }

    @Override
    public final boolean isNetworkConnected() {
        return ((INetworkDetails) this.b).isNetworkConnected();
    }

    @Override
    public final void onFailure(Exception exc) {
        // Id 3 sends the exception to the integrity handler; any other id treats the target as an
        // SdkTracker and passes it to the SMS consent handler.
        switch (this.a) {
            case 3:
                GooglePlayIntegrityHandler.b((GooglePlayIntegrityHandler) this.b, exc);
                break;
            default:
                SmsConsentHandler.d((SdkTracker) this.b, exc);
                break;
        }
    }

    @Override
    public final Object then(Task task) throws Exception {
        // The incoming task is ignored; the next task comes from calling the stored Callable, and
        // any exception it throws propagates to the caller.
        return (Task) ((Callable) this.b).call();
    }

    @Override
    public final Object apply(Object obj) {
        Map metadataMap = (Map) this.b;
        Cursor cursor = (Cursor) obj;
        com.google.android.datatransport.c defaultEncoding = com.google.android.datatransport.runtime.scheduling.persistence.n.f;
        // Groups the (column 1, column 2) pairs of each row by the id in column 0.
        while (cursor.moveToNext()) {
            // Existing sets are extended rather than replaced; for example, rows (7,a,x), (7,b,y)
            // and (9,a,x) leave key 7 mapped to two pairs and key 9 to one.
            long key = cursor.getLong(0);
            Set set = (Set) metadataMap.get(Long.valueOf(key));
            if (set == null) {
                set = new HashSet();
                metadataMap.put(Long.valueOf(key), set);
            }
            set.add(new com.google.android.datatransport.runtime.scheduling.persistence.n.b(cursor.getString(1), cursor.getString(2)));
        }
        // The grouped rows are returned by filling the caller's map, so the function itself
        // returns null.
        return null;
    }

    @Override
    public final void f(Object obj, com.google.android.exoplayer2.util.m return_value) {
        ((com.google.android.exoplayer2.a0.a) obj).A((com.google.android.exoplayer2.a0.b) return_value);
    }

    @Override
    public final void c(com.google.android.exoplayer2.decoder.e inputBuffer) {
        com.google.android.exoplayer2.text.cea.c decoder = (com.google.android.exoplayer2.text.cea.c) this.b;
        com.google.android.exoplayer2.text.cea.c.b buffer = (com.google.android.exoplayer2.text.cea.c.b) inputBuffer;
        // Fields a and c are reset first, so the buffer enters b_3 with a at zero and c null.
        buffer.a = 0;
        buffer.c = null;
        decoder.b_3.add(buffer);
    }

    @Override
    public final void b(androidx.camera.core.D0.g value) {
        ((androidx.camera.video.E) this.b).q_2 = value;
    }

    @Override
    public final boolean a() {
        SearchBarView.a((SearchBarView) this.b);
        return false;
    }
}
