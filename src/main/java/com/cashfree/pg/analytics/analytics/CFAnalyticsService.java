/*
 * Singleton gate between the SDK and the local event database. Each public store, check and send
 * call does nothing unless analytics is enabled, a flag read once from the app's manifest
 * meta-data. Payment events are converted to PaymentEvent rows and stored. Sending starts a
 * one-shot background thread that fetches a batch from the database and posts each event as an
 * SDKLogRequest through CFSdkUtilLogHandler. Each event whose post succeeds is deleted through
 * sendEventsListener. getInstance returns null until initialize has run.
 */
package com.cashfree.pg.analytics.analytics;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cashfree.pg.analytics.ContextManager;
import com.cashfree.pg.analytics.analytics.event.CFPaymentEvent;
import com.cashfree.pg.analytics.base.CFLogger;
import com.cashfree.pg.analytics.base.IAction;
import com.cashfree.pg.analytics.crash.CFLoggedException;
import com.cashfree.pg.analytics.database.CFDatabaseService;
import com.cashfree.pg.analytics.database.PaymentEvent;
import com.cashfree.pg.analytics.persistence.CFPersistence;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CFAnalyticsService {
    public static CFAnalyticsService INSTANCE;

    public final CFDatabaseService cfDatabaseService;
    public final CFPersistence cfPersistence;
    public final ContextManager contextManager;
    public final PaymentEventListener sendEventsListener;

    public final boolean analyticsEnabled;

    public CFAnalyticsService(
            CFDatabaseService cfDatabaseService,
            CFPersistence cfPersistence,
            ContextManager contextManager
    ) {
        this.cfDatabaseService = cfDatabaseService;
        this.cfPersistence = cfPersistence;
        this.contextManager = contextManager;
        // Bound to deletePaymentEvent, so a successful post removes that stored event, while
        // failed ones stay for a later send.
        this.sendEventsListener = cfDatabaseService::deletePaymentEvent;

        boolean tempAnalyticsEnabled = true;
        try {
            ApplicationInfo applicationInfo = contextManager.getContext().getPackageManager()
                    .getApplicationInfo(contextManager.getContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // Only an explicit false disables analytics: a missing bundle, or a bundle without the
            // "cashfree_pg_core_reporting_enabled" key, leaves it enabled.
            tempAnalyticsEnabled = bundle == null || bundle.getBoolean("cashfree_pg_core_reporting_enabled", true);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        analyticsEnabled = tempAnalyticsEnabled;
    }

    public static synchronized void initialize(
            CFDatabaseService cfDatabaseService,
            CFPersistence cfPersistence,
            ContextManager contextManager
    ) {
        // Replaces any earlier instance; its settings, including the enabled flag, are read again
        // from the new constructor call.
        INSTANCE = new CFAnalyticsService(cfDatabaseService, cfPersistence, contextManager);
    }

    public static CFAnalyticsService getInstance() {
        return INSTANCE;
    }

    public void addExceptionEvent(CFLoggedException cfLoggedException, Runnable onDataStoreSuccess) {
        if (analyticsEnabled) {
            cfDatabaseService.addException(cfLoggedException, onDataStoreSuccess);
        }
    }

    public void addPaymentEvent(CFPaymentEvent cfPaymentEvent) {
        if (analyticsEnabled) {
            cfDatabaseService.addPaymentEvent(PaymentEvent.fromCFPaymentEvent(cfPaymentEvent));
        }
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public void isDataPresent(IAction<Boolean> onCheckIfDataIsPresent) {
        if (analyticsEnabled) {
            cfDatabaseService.checkIfPaymentsPresent(onCheckIfDataIsPresent);
        }
    }

    public void sendPaymentEventsToBackend() {
        if (analyticsEnabled) {
            // A new single-thread executor is made for each send. shutdown after execute still
            // lets the submitted fetch run, and then the thread ends.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(this::fetchBatchPaymentEvents);
            executorService.shutdown();
        }
    }

    /**
     * A failed post is only logged; the event is not deleted and is picked up by the next batch.
     */
    private void handleSendResult(PaymentEvent paymentEvent, boolean isSuccessFul) {
        if (isSuccessFul) {
            sendEventsListener.onPaymentEvent(paymentEvent);
        } else {
            CFLogger.getInstance().d(CFAnalyticsService.class.getSimpleName(), "Sending Event Failed");
        }
    }

    private void sendEachPaymentEvent(List<PaymentEvent> paymentEventList) {
        // An empty batch sends nothing.
        if (paymentEventList.size() > 0) {
            for (PaymentEvent paymentEvent : paymentEventList) {

                // Each event gets its own callback, so a response deletes exactly the event that
                // was posted.
                IAction<Boolean> successCallBack = isSuccessFulResponse -> handleSendResult(paymentEvent, isSuccessFulResponse);

                // The request runs on the database service's executor, and the event's token and
                // app id go out as query parameters.
                CFSdkUtilLogHandler
                        .GET(
                                SDKLogRequest.fromPaymentEvent(paymentEvent, cfPersistence, contextManager),
                                cfDatabaseService.getExecutor(),
                                successCallBack
                        )
                        .sendData(paymentEvent.getToken(), paymentEvent.getAppId());
            }
        }
    }

    private void fetchBatchPaymentEvents() {
        cfDatabaseService.getBatchPaymentEvents(this::sendEachPaymentEvent);
    }

    /**
     * Receives a PaymentEvent after it has been posted successfully; here it is bound to the
     * database delete.
     */
    public interface PaymentEventListener {
        void onPaymentEvent(PaymentEvent paymentEvent);
    }
}
