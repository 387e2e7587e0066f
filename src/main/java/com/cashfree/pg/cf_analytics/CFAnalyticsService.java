/*
 * Records analytics and payment events for the SDK through one shared instance. Named events are
 * published to a small event bus. While capturing is on, the bus passes them to receivedEvent,
 * which adds network type, free memory and a timestamp and writes a row for the current session.
 * Exceptions and payment events are written to the database directly. Stored payment events are
 * later read as a batch and uploaded one by one, and each is deleted after a successful upload.
 * The database and the upload handlers are given the same single-thread executor.
 */
package com.cashfree.pg.cf_analytics;

import android.content.Context;

import com.cashfree.pg.base.IAction;
import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.cf_analytics.crash.CFLoggedException;
import com.cashfree.pg.cf_analytics.database.CFDatabaseHelper;
import com.cashfree.pg.cf_analytics.database.CFDbEvent;
import com.cashfree.pg.cf_analytics.database.PaymentEvent;
import com.cashfree.pg.cf_analytics.event.CFAnalyticsEvent;
import com.cashfree.pg.cf_analytics.event.CFPaymentEvent;
import com.cashfree.pg.cf_analytics.handler.CFSdkUtilLogHandler;
import com.cashfree.pg.cf_analytics.network.request.SDKLogRequest;
import com.cashfree.pg.network.NetworkConnectivityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Collects the SDK's user events for the current payment session in the analytics database and
 * uploads the stored payment events.
 */
public final class CFAnalyticsService implements CFEventsSubscriber {
    private static final String TAG = "CFAnalyticsService";
    private static CFAnalyticsService INSTANCE;

    private final Context context;
    /**
     * One worker thread is shared by the database and every upload handler, so the tasks they
     * submit to it run one at a time, in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final CFAnalyticsDatabase database;
    private final CFAnalyticsEventBus eventBus = new CFAnalyticsEventBus();
    /**
     * Read when an event is stored, not when it is published, so a stored event takes whichever
     * session id was set most recently.
     */
    private String paymentSessionId;

    private CFAnalyticsService(Context context) {
        this.context = context;
        this.database = new CFAnalyticsDatabase(new CFDatabaseHelper(context), executor);
    }

    public static synchronized void initialize(Context context) {
        // Replaces any earlier instance. The application context is kept, so the service does not
        // hold on to an activity.
        INSTANCE = new CFAnalyticsService(context.getApplicationContext());
    }

    /**
     * Null until initialize has run.
     */
    public static CFAnalyticsService getInstance() {
        return INSTANCE;
    }

    /**
     * Events published from now on are stored under this payment session.
     */
    public synchronized void startCapturing(String paymentSessionId) {
        this.paymentSessionId = paymentSessionId;
        // The bus holds only a weak reference; the static instance is what keeps the service
        // itself reachable.
        eventBus.setSubscriber(new WeakReference<>(this));
    }

    /**
     * Later events stay in the bus buffer until capturing starts again.
     */
    public synchronized void stopCapturing() {
        eventBus.setSubscriber(new WeakReference<>(null));
    }

    public synchronized void addEvent(String name, String paymentSessionId, Map<String, String> properties) {
        // Every published event resets the session used for storing, including for events the bus
        // is still holding.
        this.paymentSessionId = paymentSessionId;
        eventBus.publish(name, properties);
    }

    @Override
    public void receivedEvent(String event, Map<String, String> properties) {
        // The properties map is stored as JSON text; for example, {"mode":"upi"} is stored as that
        // string.
        CFAnalyticsEvent analyticsEvent = new CFAnalyticsEvent(event, properties, paymentSessionId, context);
        database.addEvent(new CFDbEvent(paymentSessionId, event, analyticsEvent.getNetworktype(),
                analyticsEvent.getFreeram(), new JSONObject(properties).toString(), analyticsEvent.getTimeStamp()));
    }

    public void addExceptionEvent(CFLoggedException exception) {
        database.addException(exception, null);
    }

    /**
     * Passes onStored through to the database; the single-argument overload passes null instead.
     */
    public void addExceptionEvent(CFLoggedException exception, Runnable onStored) {
        database.addException(exception, onStored);
    }

    public void addPaymentEvent(CFPaymentEvent paymentEvent) {
        // Only the event's fields are copied, and the last argument gives each stored event a new
        // empty list.
        database.addPaymentEvent(new PaymentEvent(paymentEvent.getToken(), paymentEvent.getEnvironment(),
                paymentEvent.getSdkVersion(), paymentEvent.getSource(), paymentEvent.getRequestId(),
                paymentEvent.getRelease(), paymentEvent.getContexts(), paymentEvent.getTimestamp(),
                new ArrayList<>()));
    }

    public void isDataPresent(IAction<Boolean> action) {
        database.checkIfPaymentsPresent(action);
    }

    /**
     * Uploads each stored payment event under its session id; an event is deleted once its
     * upload succeeds.
     */
    public void sendPaymentEventsToBackendWithSessionID() {
        // The batch is read through a callback; an empty batch sends nothing.
        database.getBatchPaymentEvents(paymentEvents -> {
            for (PaymentEvent paymentEvent : paymentEvents) {
                try {
                    // If building or sending one request throws, the error is logged and the loop
                    // moves on to the next event.
                    SDKLogRequest request = SDKLogRequest.fromPaymentEvent(paymentEvent, BuildConfig.VERSION_NAME, context);
                    CFSdkUtilLogHandler.GET(request, executor,
                            () -> NetworkConnectivityUtil.isNetworkConnected(context),
                            success -> {
                                // A null or false result leaves the event stored, so it is sent
                                // again on the next call.
                                if (Boolean.TRUE.equals(success)) {
                                    database.deletePaymentEvent(paymentEvent);
                                }
                            }).sendDataWithSessionID(paymentEvent.getToken());
                } catch (Exception e) {
                    CFLoggerService.getInstance().e(TAG, e.getMessage());
                }
            }
        });
    }

    public void deleteAllEvents() {
        database.deleteAllEvents();
    }
}
