/*
 * Holds two objects, and whichever interface method runs casts them to the types it needs. apply
 * loads one batch of stored transport events from SQLite. It first reads events at the context's
 * own priority, then tops the batch up from the other priorities until the configured limit is
 * reached. It then reads the metadata rows for the chosen event ids and rebuilds each event that
 * has metadata with those entries attached. The other methods forward the pair to a file handler,
 * a payment subscription, a completer holder or a scope callback.
 */
package androidx.camera.core;

import android.database.sqlite.SQLiteDatabase;

import com.bralanor.pgpayment.model.InitiatePaymentDataModel;
import com.bralanor.pgpayment.sdk.cashfree.UPICashFreeControllerNew;

import io.sentry.L0;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class C0 implements androidx.concurrent.futures.c.c_2, io.reactivex.t,
        com.google.android.datatransport.runtime.scheduling.persistence.n.a, io.sentry.util.c.a, L0 {
    public final Object a;
    public final Object b;

    public C0(Object first, Object second) {
        a = first;
        b = second;
    }

    @Override
    public final void accept(Object hint) {
        io.sentry.y0.d((io.sentry.y0) a, (File) b, (io.sentry.hints.k) hint);
    }

    @Override
    public final Object apply(Object input) {
        com.google.android.datatransport.runtime.scheduling.persistence.n store = (com.google.android.datatransport.runtime.scheduling.persistence.n) a;
        com.google.android.datatransport.runtime.o transportContext = (com.google.android.datatransport.runtime.o) b;
        SQLiteDatabase database = (SQLiteDatabase) input;
        com.google.android.datatransport.runtime.scheduling.persistence.e config = store.d;
        // The first query reads only events at the context's own priority and may take up to the
        // full batch limit.
        ArrayList events = store.o(database, transportContext, config.d());
        com.google.android.datatransport.e[] priorities = com.google.android.datatransport.e.values();
        // The counter stays unused until the selection string is built below.
        int i = 0;
        // Fill the rest of the batch with events of the other priorities.
        for (com.google.android.datatransport.e priority : priorities) {
            if (priority != transportContext.d()) {
                // For example, with a limit of 10 and 7 events already loaded, the next priority
                // may add at most 3. Once remaining reaches 0, the loop stops.
                int remaining = config.d() - events.size();
                if (remaining <= 0) {
                    break;
                }
                // Each query takes the same context with only its priority changed.
                events.addAll(store.o(database, transportContext.e(priority), remaining));
            }
        }
        HashMap metadata = new HashMap<>();
        // For event ids 4 and 9, the loop below builds "event_id IN (4,9)". The comma is skipped
        // after the last id.
        StringBuilder selection = new StringBuilder("event_id IN (");
        for (; i < events.size(); i++) {
            selection.append(((com.google.android.datatransport.runtime.scheduling.persistence.j) events.get(i)).b());
            if (i < events.size() - 1) {
                selection.append(',');
            }
        }
        StringBuilder closedSelection = selection.append(')');
        // Nothing else writes the map, so only the row handler can fill it. After this call it is
        // read as event id mapped to a set of name/value entries.
        com.google.android.datatransport.runtime.scheduling.persistence.n.H(database.query("event_metadata",
                new String[]{"event_id", "name", "value"}, closedSelection.toString(), null, null, null, null),
                new androidx.camera.camera2.internal.a0(metadata, 6));
        // Rebuild every event that has metadata with its metadata attached.
        ListIterator iterator = events.listIterator();
        while (iterator.hasNext()) {
            com.google.android.datatransport.runtime.scheduling.persistence.j event = (com.google.android.datatransport.runtime.scheduling.persistence.j) iterator.next();
            // An event with no metadata rows keeps its original object.
            if (!metadata.containsKey(event.b())) {
                continue;
            }
            com.google.android.datatransport.runtime.b.a eventBuilder = event.a().n();
            for (com.google.android.datatransport.runtime.scheduling.persistence.n.b entry : (Set<com.google.android.datatransport.runtime.scheduling.persistence.n.b>) metadata.get(event.b())) {
                eventBuilder.b(entry.a, entry.b);
            }
            long id = event.b();
            com.google.android.datatransport.runtime.o eventContext = event.c();
            com.google.android.datatransport.runtime.b eventInternal = eventBuilder.d();
            // Replacing the event through the iterator keeps the batch in its original order.
            iterator.set(new com.google.android.datatransport.runtime.scheduling.persistence.b(id, eventContext, eventInternal));
        }
        return events;
    }

    @Override
    public final void c(io.reactivex.internal.operators.single.a.a_2 emitter) {
        UPICashFreeControllerNew.onInitiatePaymentSubscribed((UPICashFreeControllerNew) a, (InitiatePaymentDataModel) b, emitter);
    }

    @Override
    public final Object d(androidx.concurrent.futures.c.a completer) {
        AtomicReference reference = (AtomicReference) a;
        String tag = (String) b;
        // The completer is exposed through the reference so other code can finish the future. The
        // tag with "-cancellation" appended only labels it.
        reference.set(completer);
        return tag + "-cancellation";
    }

    @Override
    public final void e(io.sentry.K scope) {
        io.sentry.android.core.internal.gestures.c listener = (io.sentry.android.core.internal.gestures.c) a;
        io.sentry.Q transaction = (io.sentry.Q) b;
        // The callback is registered on the scope along with the scope itself and the transaction.
        scope.z(new com.cashfree.pg.ui.hidden.checkout.c(listener, scope, transaction));
    }
}
