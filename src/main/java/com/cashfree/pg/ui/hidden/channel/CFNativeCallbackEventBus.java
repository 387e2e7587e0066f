/*
 * Delivers the final payment outcome, verified or failed with an order id and error, to the
 * registered CFCheckoutResponseCallback. Each published event is stored and handed to
 * triggerCallback under a lock on the class object. The callback is held weakly, and when none is
 * set the event stays stored until setCfPaymentCallback registers one and replays it. A shared
 * instance is created by initialize and read back with getInstance.
 */
package com.cashfree.pg.ui.hidden.channel;

import androidx.annotation.NonNull;

import com.cashfree.pg.base.CFEventBus;
import com.cashfree.pg.cf_analytics.CFAnalyticsService;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.hidden.CFPaymentService;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public class CFNativeCallbackEventBus extends CFEventBus<CFNativeCallbackEventBus.CFPaymentCallbackEvent, CFNativeCallbackEventBus.CFPaymentCallbackEvent> {

    /**
     * Held weakly so the bus does not keep the callback's owner alive; once it is collected, get()
     * returns null, which is treated the same as having no callback.
     */
    private WeakReference<CFCheckoutResponseCallback> cfCheckoutResponseCallback = new WeakReference<>(null);

    /**
     * Last published event not yet delivered to a callback; it is cleared only when a callback
     * receives it.
     */
    protected CFPaymentCallbackEvent storedCFPaymentCallbackEvent;

    protected static CFNativeCallbackEventBus INSTANCE;

    /**
     * Replaces any earlier shared instance; getInstance returns null until this has been called.
     */
    public static void initialize(ExecutorService executorService) {
        INSTANCE = new CFNativeCallbackEventBus(executorService);
    }

    public CFNativeCallbackEventBus(ExecutorService executorService) {
        super(executorService);
        // The lock is on the class object, so it is shared by every instance of the bus.
        subscribe(event -> {
            synchronized (CFNativeCallbackEventBus.class) {
                storedCFPaymentCallbackEvent = event;
                triggerCallback(event);
            }
        });
    }

    public static CFNativeCallbackEventBus getInstance() {
        return INSTANCE;
    }

    public void setCfPaymentCallback(CFCheckoutResponseCallback cfPaymentCallback) {
        synchronized (CFNativeCallbackEventBus.class) {
            this.cfCheckoutResponseCallback = new WeakReference<>(cfPaymentCallback);
        }
        // Replays an event that arrived while no callback was set, so a late registration still
        // gets the result.
        checkAndFireStoredEvent();
    }

    private void checkAndFireStoredEvent() {
        synchronized (CFNativeCallbackEventBus.class) {
            if (storedCFPaymentCallbackEvent != null) {
                triggerCallback(storedCFPaymentCallbackEvent);
            }
        }
    }

    @Override
    public CFPaymentCallbackEvent transformResponse(CFPaymentCallbackEvent request) {
        return request;
    }

    /**
     * The callback runs on the UI thread. Whether or not a callback exists, the method then clears
     * the payment service's UI flags and stops and sends analytics, so a later replay of a stored
     * event runs these steps again.
     */
    public void triggerCallback(CFPaymentCallbackEvent cfNativeCallbackEvent) {
        final CFCheckoutResponseCallback callback = cfCheckoutResponseCallback != null ? cfCheckoutResponseCallback.get() : null;
        switch (cfNativeCallbackEvent.eventId) {
            case onVerify:
                if (callback != null) {
                    // Clearing before posting keeps checkAndFireStoredEvent from delivering the
                    // same outcome twice.
                    storedCFPaymentCallbackEvent = null;
                    ThreadUtil.runOnUIThread(() -> callback.onPaymentVerify(cfNativeCallbackEvent.orderId));
                }
                break;
            case onFailure:
                if (callback != null) {
                    storedCFPaymentCallbackEvent = null;
                    ThreadUtil.runOnUIThread(() -> callback.onPaymentFailure(cfNativeCallbackEvent.errorResponse, cfNativeCallbackEvent.orderId));
                }
                break;
        }
        CFPaymentService.getInstance().setFromUI(false);
        CFPaymentService.getInstance().setSeamlessUI(false);

        CFAnalyticsService.getInstance().stopCapturing();
        CFAnalyticsService.getInstance().sendPaymentEventsToBackendWithSessionID();
    }

    private void handleVerify(CFNativeCallbackEventBus.CFPaymentCallbackEvent serverResponseEvent) {
        cfCheckoutResponseCallback.get().onPaymentVerify(serverResponseEvent.orderId);
    }

    private void handleFailure(CFNativeCallbackEventBus.CFPaymentCallbackEvent serverResponseEvent) {
        cfCheckoutResponseCallback.get().onPaymentFailure(serverResponseEvent.errorResponse, serverResponseEvent.orderId);
    }

    /**
     * Immutable outcome record; the one-argument constructor leaves the order id and the error
     * null.
     */
    public static class CFPaymentCallbackEvent {
        private final CFNativeCallbackEvents eventId;
        private final String orderId;
        private final CFErrorResponse errorResponse;

        public CFPaymentCallbackEvent(@NonNull CFNativeCallbackEvents eventId) {
            this.eventId = eventId;
            orderId = null;
            errorResponse = null;
        }

        public CFErrorResponse getErrorResponse() {
            return errorResponse;
        }

        public String getOrderId() {
            return orderId;
        }

        public CFPaymentCallbackEvent(@NonNull CFNativeCallbackEvents eventId, String orderId, CFErrorResponse errorResponse) {
            this.eventId = eventId;
            this.orderId = orderId;
            this.errorResponse = errorResponse;
        }
    }
}
