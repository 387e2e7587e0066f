/*
 * Routes payment lifecycle events to a weakly held checkout callback and a weakly held QR
 * callback, posting each call onto the UI thread. Events from the subscription made in the
 * constructor are stored first and then dispatched by triggerCallback. Verify and failure events
 * stay stored until setCfPaymentCallback sets a checkout callback, which replays them. After every
 * dispatch attempt, when the payment was not started from the UI, analytics capture stops and the
 * collected payment events are sent to the backend. The static instance exists only after
 * initialize.
 */
package com.cashfree.pg.core.api.channel;

import androidx.annotation.NonNull;

import com.cashfree.pg.base.CFEventBus;
import com.cashfree.pg.cf_analytics.CFAnalyticsService;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.callback.CFQRCallback;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.hidden.CFPaymentService;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public class CFCallbackEventBus extends CFEventBus<CFCallbackEventBus.CFPaymentCallbackEvent, CFCallbackEventBus.CFPaymentCallbackEvent> {

    /**
     * Held weakly so the bus does not keep the caller's object alive; a collected callback acts as
     * if none was set.
     */
    private WeakReference<CFCheckoutResponseCallback> cfCheckoutResponseCallback = new WeakReference<>(null);

    private WeakReference<CFQRCallback> cfqrCallbackWeakReference = new WeakReference<>(null);

    protected static CFCallbackEventBus INSTANCE;

    /**
     * Latest event not yet delivered; a newer event overwrites it, so at most one is pending.
     */
    protected CFPaymentCallbackEvent storedCFPaymentCallbackEvent;

    public CFCallbackEventBus(ExecutorService executorService) {
        super(executorService);
        subscribe(this::handleAndTriggerCallback);
    }

    private void handleAndTriggerCallback(CFPaymentCallbackEvent callbackEvent) {
        storedCFPaymentCallbackEvent = callbackEvent;
        triggerCallback(callbackEvent);
    }

    private void checkAndFireStoredEvent() {
        if (storedCFPaymentCallbackEvent != null) {
            triggerCallback(storedCFPaymentCallbackEvent);
        }
    }

    public static CFCallbackEventBus getInstance() {
        return INSTANCE;
    }

    public static void initialize(ExecutorService executorService) {
        INSTANCE = new CFCallbackEventBus(executorService);
    }

    public CFCheckoutResponseCallback getCfCheckoutResponseCallback() {
        return cfCheckoutResponseCallback.get();
    }

    /**
     * Registering the QR callback replays nothing. A QR event that arrived with no QR callback has
     * already been cleared by triggerCallback.
     */
    public void setCFQRCallback(CFQRCallback cfqrcallback) {
        synchronized (CFCallbackEventBus.class) {
            cfqrCallbackWeakReference = new WeakReference<>(cfqrcallback);
        }
    }

    public void setCfPaymentCallback(CFCheckoutResponseCallback cfCheckoutResponseCallback) {
        synchronized (CFCallbackEventBus.class) {
            this.cfCheckoutResponseCallback = new WeakReference<>(cfCheckoutResponseCallback);
        }
        // Check if there was an event previously that needed to run the callback
        checkAndFireStoredEvent();
    }

    @Override
    public CFPaymentCallbackEvent transformResponse(CFPaymentCallbackEvent event) {
        return event;
    }

    public static class CFPaymentCallbackEvent {
        private final @NonNull
        CFCallbackEvents eventId;
        private final String orderId;
        private final CFErrorResponse errorResponse;
        private final String qrCode;

        /**
         * Used for verify and failure events; qrCode is left null.
         */
        public CFPaymentCallbackEvent(@NonNull CFCallbackEvents eventId, String orderId, CFErrorResponse errorResponse) {
            this.eventId = eventId;
            this.orderId = orderId;
            this.errorResponse = errorResponse;
            this.qrCode = null;
        }

        public CFPaymentCallbackEvent(@NonNull CFCallbackEvents eventId) {
            this.eventId = eventId;
            this.qrCode = null;
            this.orderId = null;
            this.errorResponse = null;
        }

        /**
         * Carries only the QR string; orderId and errorResponse stay null.
         */
        public CFPaymentCallbackEvent(@NonNull CFCallbackEvents eventId, String qrCode) {
            this.eventId = eventId;
            this.orderId = null;
            this.errorResponse = null;
            this.qrCode = qrCode;
        }

        public CFErrorResponse getErrorResponse() {
            return errorResponse;
        }

        public String getOrderId() {
            return orderId;
        }
    }

    /**
     * Verify and failure clear the stored event only when a checkout callback is live, so they
     * wait for one. The QR case clears it in every case, dropping the event if no QR callback is
     * set. onInitiate and onAuthenticate match no case, so they stay stored and reach no callback.
     * For example, an onFailure event with no callback stays pending, and a later
     * setCfPaymentCallback replays it through this method.
     */
    public void triggerCallback(CFPaymentCallbackEvent cfPaymentCallbackEvent) {
        switch (cfPaymentCallbackEvent.eventId) {
            case onVerify: {
                if (cfCheckoutResponseCallback != null && cfCheckoutResponseCallback.get() != null) {
                    storedCFPaymentCallbackEvent = null;
                    ThreadUtil.runOnUIThread(() -> runPaymentVerifyCallback(this, cfPaymentCallbackEvent));
                }
                break;
            }
            case onFailure: {
                if (cfCheckoutResponseCallback != null && cfCheckoutResponseCallback.get() != null) {
                    storedCFPaymentCallbackEvent = null;
                    ThreadUtil.runOnUIThread(() -> runPaymentFailureCallback(this, cfPaymentCallbackEvent));
                }
                break;
            }
            case onQRCodeFetched: {
                storedCFPaymentCallbackEvent = null;
                if (cfqrCallbackWeakReference != null && cfqrCallbackWeakReference.get() != null) {
                    ThreadUtil.runOnUIThread(() -> runQRFetchedCallback(this, cfPaymentCallbackEvent));
                }
                break;
            }
        }
        // Sits after the switch, so it runs for every event, matched or not, and also on replays
        // from checkAndFireStoredEvent.
        if (!CFPaymentService.getInstance().isFromUI()) {
            CFAnalyticsService.getInstance().stopCapturing();
            AnalyticsUtil.sendPaymentEventsToBackend();
        }
    }

    /**
     * Checks the weak reference again when the posted task runs, since the callback may be gone by
     * then. The order id may be null for events built without one.
     */
    public static void runPaymentVerifyCallback(CFCallbackEventBus eventBus, CFPaymentCallbackEvent cfPaymentCallbackEvent) {
        if (eventBus.cfCheckoutResponseCallback != null && eventBus.cfCheckoutResponseCallback.get() != null)
            eventBus.cfCheckoutResponseCallback.get().onPaymentVerify(cfPaymentCallbackEvent.getOrderId());
    }

    public static void runPaymentFailureCallback(CFCallbackEventBus eventBus, CFPaymentCallbackEvent cfPaymentCallbackEvent) {
        if (eventBus.cfCheckoutResponseCallback != null && eventBus.cfCheckoutResponseCallback.get() != null)
            eventBus.cfCheckoutResponseCallback.get().onPaymentFailure(cfPaymentCallbackEvent.getErrorResponse(), cfPaymentCallbackEvent.getOrderId());
    }

    public static void runQRFetchedCallback(CFCallbackEventBus eventBus, CFPaymentCallbackEvent cfPaymentCallbackEvent) {
        // Passes the QR string, which is null unless the event was built with the qrCode
        // constructor.
        if (eventBus.cfqrCallbackWeakReference != null && eventBus.cfqrCallbackWeakReference.get() != null)
            eventBus.cfqrCallbackWeakReference.get().onQRFetched(cfPaymentCallbackEvent.qrCode);
    }

}
