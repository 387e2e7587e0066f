/*
 * Wraps a CFPaymentEvent as a request body whose only field, "data", holds the Base64 form of the
 * event's JSON text. fromPaymentEvent rebuilds that event from a stored PaymentEvent. It copies
 * the header fields, converts each stored CFDbEvent into a CFAnalyticsEvent using persistence and
 * context data, and carries the logged exceptions over unchanged. getDescription returns the same
 * encoded JSON as toJSON, and toMap returns null.
 */
package com.cashfree.pg.analytics.analytics;

import android.util.Base64;

import com.cashfree.pg.analytics.ContextManager;
import com.cashfree.pg.analytics.analytics.event.CFAnalyticsEvent;
import com.cashfree.pg.analytics.analytics.event.CFPaymentEvent;
import com.cashfree.pg.analytics.base.CFLogger;
import com.cashfree.pg.analytics.base.IConversion;
import com.cashfree.pg.analytics.base.IDescription;
import com.cashfree.pg.analytics.database.CFDbEvent;
import com.cashfree.pg.analytics.database.PaymentEvent;
import com.cashfree.pg.analytics.persistence.CFPersistence;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SDKLogRequest implements IConversion, IDescription {

    public final CFPaymentEvent paymentEvent;

    public SDKLogRequest(CFPaymentEvent paymentEvent) {
        this.paymentEvent = paymentEvent;
    }

    public static SDKLogRequest fromPaymentEvent(PaymentEvent paymentEvent, CFPersistence cfPersistence, ContextManager contextManager) {
        CFPaymentEvent tempPaymentEvent = new CFPaymentEvent(
                paymentEvent.getEnvironment(),
                paymentEvent.getToken(),
                paymentEvent.getAppId(),
                paymentEvent.getRelease(),
                paymentEvent.getSdkVersion(),
                paymentEvent.getSource(),
                paymentEvent.getRequestId(),
                paymentEvent.getContexts(),
                paymentEvent.getTimestamp()
        );

        ArrayList<CFAnalyticsEvent> cfAnalyticsEvents = new ArrayList<>();
        // Stored events are converted in list order, so the sent event list keeps the database
        // order.
        for (CFDbEvent cfDbEvent : paymentEvent.getCfDbEventList()) {
            cfAnalyticsEvents.add(
                    CFAnalyticsEvent.fromCFDbEvent(
                            cfDbEvent,
                            cfPersistence,
                            contextManager
                    )
            );
        }
        tempPaymentEvent.setCfEventList(cfAnalyticsEvents);

        tempPaymentEvent.setCfLoggedExceptions(paymentEvent.getCfLoggedExceptions());

        return new SDKLogRequest(
                tempPaymentEvent
        );
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The event JSON is turned into text, then into bytes, then into a single-line Base64
            // string (NO_WRAP adds no line breaks), giving a body of the form {"data":"..."}.
            jsonObject.put("data", Base64.encodeToString(paymentEvent.toJSON().toString().getBytes(), Base64.NO_WRAP));
        }
        catch (JSONException e) {
            // If the put fails, the error is logged and an empty JSON object is returned.
            CFLogger.getInstance().e("SDKLoggingRequest", e.getMessage());
        }
        return jsonObject;
    }

    @Override
    public String getDescription() {
        // The description is the same encoded body that toJSON builds.
        return toJSON().toString();
    }

    @Override
    public Map<String, String> toMap() {
        // This request supplies no key-value map; its body comes only from toJSON.
        return null;
    }

    /**
     * Reads the environment from the wrapped event.
     */
    public String getEnvironment() {
        return paymentEvent.getEnvironment();
    }
}
