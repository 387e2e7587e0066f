/*
 * Static front end to the analytics service. addEvent enriches an event's properties with the
 * order, tracking and transaction IDs held in persistence, and records the event only when a
 * payment session ID is known. sendPaymentEventsToBackend asks the service whether stored data
 * exists, then either uploads the events or deletes them. onDataPresenceChecked applies the same
 * upload-or-delete choice when the caller already has the answer.
 */
package com.cashfree.pg.core.api.utils;

import com.cashfree.pg.base.IAction;
import com.cashfree.pg.cf_analytics.CFAnalyticsService;
import com.cashfree.pg.cf_analytics.crash.CFLoggedException;
import com.cashfree.pg.cf_analytics.event.CFPaymentEvent;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.hidden.analytics.UserEvents;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtil {

    public static final String ORDER_ID="order_id";
    public static final String TRACKING_PAYMENT_ID="tracking_payment_id";
    public static final String TRANSACTION_ID="transaction_id";

    public static void addEvent(UserEvents event){
        addEvent(event, null);
    }

    /**
     * A non-null map from the caller is changed in place: the ID keys are added to it.
     */
    public static void addEvent(UserEvents event, Map<String, String>properties){
        String orderId = "";
        String txnId = "";
        String paymentTrackingId = "";
        String paymentSessionId = "";
        // With no persistence instance the IDs stay empty strings, so no keys are added and the
        // event is dropped below.
        if (CFPersistence.getInstance() != null){
            orderId = CFPersistence.getInstance().getOrderId();
            txnId = CFPersistence.getInstance().getTxnID();
            paymentTrackingId = CFPersistence.getInstance().getPaymentTrackingID();
            paymentSessionId = CFPersistence.getInstance().getPaymentSessionID();
        }

        if (properties == null) properties = new HashMap<>();
        // Only non-empty IDs are added, so a blank order ID leaves any caller-supplied "order_id"
        // entry untouched.
        if ((orderId != null) && !orderId.isEmpty()) properties.put(ORDER_ID, orderId);
        if ((paymentTrackingId != null) && !paymentTrackingId.isEmpty())properties.put(TRACKING_PAYMENT_ID, paymentTrackingId);
        if ((txnId != null) && !txnId.isEmpty()) properties.put(TRANSACTION_ID ,txnId);

        // With no non-empty session ID, for example before a session is stored, the event is
        // discarded without notice.
        if (CFAnalyticsService.getInstance() != null &&
                (paymentSessionId != null) && !paymentSessionId.isEmpty()) {
            CFAnalyticsService.getInstance().addEvent(event.name(), paymentSessionId, properties);
        }
    }

    public static void addExceptionEvent(CFLoggedException exception){
        CFAnalyticsService.getInstance()
                .addExceptionEvent(exception);
    }

    public static void addExceptionEvent(CFLoggedException exception, Runnable runner){
        CFAnalyticsService.getInstance()
                .addExceptionEvent(exception,runner);
    }

    public static void addPaymentEvent(CFPaymentEvent paymentEvent){
        CFAnalyticsService.getInstance().addPaymentEvent(paymentEvent);
    }

    public static void sendPaymentEventsToBackend() {

        // The presence answer arrives through the callback and may come later; handleDataPresence
        // then uploads or deletes the events.
        isDataPresent(AnalyticsUtil::handleDataPresence);

    }

    public static void isDataPresent(IAction<Boolean> action){

        CFAnalyticsService.getInstance().isDataPresent(action);

    }

    private static void handleDataPresence(Boolean dataPresent) {

        // dataPresent is unboxed here, so it must not be null.
        if (dataPresent) CFAnalyticsService.getInstance().sendPaymentEventsToBackendWithSessionID();
        else CFAnalyticsService.getInstance().deleteAllEvents();

    }

    public static void onDataPresenceChecked(Boolean dataPresent){

        handleDataPresence(dataPresent);

    }

}
