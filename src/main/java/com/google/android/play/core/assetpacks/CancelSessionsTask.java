/*
 * Builds a map from each requested pack name to a status number, using a u0 store. It looks up the
 * sessions for the listed names through store.j and records 8 for names with no session. For a
 * session whose state.d passes g.g, it sets state.d to 6, schedules U0 on the store's executor and
 * passes the name to store.b.c. It then records the new state.d. Sessions rejected by g.g keep
 * their current state.d and report it.
 */
package com.google.android.play.core.assetpacks;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import junit.framework.Test;

public final class CancelSessionsTask implements DeferredAction {
    /**
     * Selects the toString form only; execute never reads it.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public CancelSessionsTask(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object execute() {
        u0 store = (u0) this.first;
        List packNames = (List) this.second;
        Map sessions = (Map) store.j(new com.google.android.gms.internal.auth_api.e(store, packNames));
        HashMap statuses = new HashMap();
        Iterator iterator = packNames.iterator();

        // A name listed twice is handled twice, and its last status is the one kept in the map.
        while (iterator.hasNext()) {
            String packName = (String) iterator.next();
            SessionRecord record = (SessionRecord) sessions.get(packName);
            if (record == null) {
                statuses.put(packName, 8);
            } else {
                q0 state = record.state;
                if (androidx.core.content.res.g.g(state.d)) {
                    try {
                        // state.d is set before scheduling, so if c0 is thrown the value recorded
                        // below is still 6.
                        state.d = 6;
                        ((Executor) store.f.a()).execute(new com.google.android.gms.measurement.internal.U0(store, record));
                        store.b.c(packName);
                    } catch (c0 e) {
                        Object[] args = new Object[]{record.sessionId, packName};
                        u0.g_3.d("Session %d with pack %s does not exist, no need to cancel.", args);
                    }
                }

                statuses.put(packName, state.d);
            }
        }

        return statuses;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            default:
                return super.toString();
            case 1:
                // With kind 1, first and second are read as a junit Test and a Throwable, giving
                // the test's text, ": " and the throwable's message.
                return (Test) this.first + ": " + ((Throwable) this.second).getMessage();
        }
    }
}
