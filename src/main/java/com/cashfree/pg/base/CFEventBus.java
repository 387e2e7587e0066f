/*
 * Delivers published events to subscribed callbacks asynchronously. publishEvent hands the event
 * to the executor, and that task converts it once through the subclass's transformResponse. The
 * single result then goes to each callback in turn. Subscription changes and the pre-delivery
 * snapshot share the bus's own lock, so callbacks run outside it.
 */
package com.cashfree.pg.base;

import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;

public abstract class CFEventBus<I, O> {

    protected final ExecutorService executorService;
    /**
     * Insertion-ordered set: callbacks are notified in subscription order, and subscribing the
     * same callback twice keeps one entry.
     */
    protected final LinkedHashSet<CFEventCallback<O>> cfEventCallbacks;

    public CFEventBus(ExecutorService executorService) {
        this.executorService = executorService;
        cfEventCallbacks = new LinkedHashSet<>();
    }

    public static void deliverEvent(
            CFEventBus cfEventBus, Object event) {
        cfEventBus.notifySubscribers(event);
    }

    private void notifySubscribers(Object event) {
        O result = transformResponse((I) event);

        final LinkedHashSet<CFEventCallback<O>> snapshot;
        // Copying under the lock lets callbacks subscribe or unsubscribe during delivery without
        // disturbing this loop; such changes apply only to later events.
        synchronized (this) {
            snapshot = new LinkedHashSet<>(cfEventCallbacks);
        }
        for (CFEventCallback<O> cfEventCallback : snapshot) {
            cfEventCallback.onEvent(result);
        }
    }

    public synchronized void publishEvent(I event) {
        executorService.execute(
                () -> deliverEvent(this, event)
        );
    }

    public synchronized void removeAllSubscribers() {
        cfEventCallbacks.clear();
    }

    public synchronized void subscribe(CFEventCallback<O> cfEventCallback) {
        cfEventCallbacks.add(cfEventCallback);
    }

    public synchronized void unSubscribe(CFEventCallback<O> cfEventCallback) {
        cfEventCallbacks.remove(cfEventCallback);
    }

    public abstract O transformResponse(I response);

    public interface CFEventCallback<T> {
        void onEvent(T t);
    }
}
