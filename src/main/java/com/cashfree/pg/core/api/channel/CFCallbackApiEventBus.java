/*
 * Delivers API success or failure events to one registered CFApiResponseCallback on the UI thread,
 * holding that callback weakly. An event arriving through the subscription made in the constructor
 * is stored first and then dispatched. If no live callback exists, the event stays stored and is
 * replayed when setApiEventCallback later registers one. Only the latest undelivered event is
 * kept, because each new event overwrites the stored one. initialize creates the shared instance
 * that getInstance returns.
 */
package com.cashfree.pg.core.api.channel;

import androidx.annotation.NonNull;

import com.cashfree.pg.base.CFEventBus;
import com.cashfree.pg.core.api.callback.CFApiResponseCallback;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class CFCallbackApiEventBus extends CFEventBus<CFCallbackApiEventBus.CFCallbackApiEvents, CFCallbackApiEventBus.CFCallbackApiEvents> {

    /**
     * Shared bus set by initialize; each call builds a fresh bus with no callback and no pending
     * event.
     */
    protected static CFCallbackApiEventBus INSTANCE;
    private WeakReference<CFApiResponseCallback> apiResponseCallback = new WeakReference<>(null);
    protected CFCallbackApiEvents storedApiResponseCallbackEvent;

    public CFCallbackApiEventBus(ExecutorService executorService) {
        super(executorService);
        subscribe(this::handleAndTriggerCallback);
    }

    private void handleAndTriggerCallback(CFCallbackApiEvents callbackAPIEvent) {
        // Stored before dispatch so that a dispatch with no callback yet leaves the event pending
        // for checkAndFireStoredEvent.
        storedApiResponseCallbackEvent = callbackAPIEvent;
        triggerCallback(callbackAPIEvent);
    }

    private void checkAndFireStoredEvent() {
        if (storedApiResponseCallbackEvent != null)
            triggerCallback(storedApiResponseCallbackEvent);
    }

    public static CFCallbackApiEventBus getInstance() {
        return INSTANCE;
    }

    public static void initialize(ExecutorService executorService) {
        INSTANCE = new CFCallbackApiEventBus(executorService);
    }

    /**
     * Clears the pending event only when a callback is reachable, so clearing and posting to the
     * UI thread happen together. With no callback nothing happens and the event is kept.
     */
    private void triggerCallback(CFCallbackApiEvents callbackAPIEvent) {
        switch (callbackAPIEvent.apiEvent) {
            case API_SUCCESS: {
                if (apiResponseCallback != null && apiResponseCallback.get() != null) {
                    storedApiResponseCallbackEvent = null;
                    ThreadUtil.runOnUIThread(() -> runApiSuccessCallback(this, callbackAPIEvent));
                }
                break;
            }
            case API_FAILED: {
                if (apiResponseCallback != null && apiResponseCallback.get() != null) {
                    storedApiResponseCallbackEvent = null;
                    ThreadUtil.runOnUIThread(() -> runApiFailedCallback(this, callbackAPIEvent));
                }
                break;
            }
        }
    }

    public static void runApiSuccessCallback(CFCallbackApiEventBus eventBus, CFCallbackApiEvents callbackAPIEvent) {
        // The weak reference is checked again on the UI thread because the callback may have been
        // collected between posting and running.
        if (eventBus.apiResponseCallback != null && eventBus.apiResponseCallback.get() != null)
            eventBus.apiResponseCallback.get().onApiSuccess(callbackAPIEvent.apiName, callbackAPIEvent.data);
    }

    public static void runApiFailedCallback(CFCallbackApiEventBus eventBus,CFCallbackApiEvents callbackAPIEvent) {
        if (eventBus.apiResponseCallback != null && eventBus.apiResponseCallback.get() != null)
            eventBus.apiResponseCallback.get().onApiFailed(callbackAPIEvent.apiName, callbackAPIEvent.errorResponse);
    }

    public static class CFCallbackApiEvents {
        private final @NonNull CFCallbackApiEvent apiEvent;
        private final @NonNull CFApiName apiName;
        private final JSONObject data;
        private final CFErrorResponse errorResponse;

        public CFCallbackApiEvents(@NonNull CFCallbackApiEvent apiEvent,
                                   @NonNull CFApiName apiName,
                                   JSONObject data,
                                   CFErrorResponse errorResponse) {
            this.apiEvent = apiEvent;
            this.apiName = apiName;
            this.data = data;
            this.errorResponse = errorResponse;
        }
    }

    @Override
    public CFCallbackApiEvents transformResponse(CFCallbackApiEvents event) {
        return event;
    }

    public void setApiEventCallback(CFApiResponseCallback apiResponseCallback) {
        // A new WeakReference replaces the old one. Passing null leaves no callback, so later
        // events stay stored.
        synchronized (CFCallbackApiEventBus.class) {
            this.apiResponseCallback = new WeakReference<>(apiResponseCallback);
        }
        // Check if there was an event previously that needed to run the callback
        checkAndFireStoredEvent();
    }
}
