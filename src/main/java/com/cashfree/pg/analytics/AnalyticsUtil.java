/*
 * Static entry point that forwards exception and payment events to the CFAnalyticsService
 * singleton. Crash tracking is switched on or off only when analytics is enabled. Sending first
 * asks the database whether payment events exist, and sends only when that check reports true.
 * CFAnalyticsService.initialize must have run first, because getInstance returns the static field
 * that initialize sets.
 */
package com.cashfree.pg.analytics;

import com.cashfree.pg.analytics.analytics.CFAnalyticsService;
import com.cashfree.pg.analytics.analytics.event.CFPaymentEvent;
import com.cashfree.pg.analytics.base.IAction;
import com.cashfree.pg.analytics.crash.CFLoggedException;

public class AnalyticsUtil {
    public static void addExceptionEvent(CFLoggedException cfLoggedException, Runnable onDataStoreSuccess) {
        CFAnalyticsService.getInstance().addExceptionEvent(cfLoggedException,onDataStoreSuccess);
    }

    public static void addPaymentEvent(CFPaymentEvent cfPaymentEvent) {
        CFAnalyticsService.getInstance().addPaymentEvent(cfPaymentEvent);
    }

    public static void isDataPresent(IAction<Boolean> onCheckIfDataIsPresent) {
        CFAnalyticsService.getInstance().isDataPresent(onCheckIfDataIsPresent);
    }

    public static void startCapturing() {
        if (CFAnalyticsService.getInstance().isAnalyticsEnabled()) {
            CFAnalyticsUncaughtExceptionHandler.getInstance().startExceptionTracking();
        }
    }

    public static void stopCapturing() {
        if (CFAnalyticsService.getInstance().isAnalyticsEnabled()) {
            CFAnalyticsUncaughtExceptionHandler.getInstance().stopExceptionTracking();
        }
    }

    public static void sendPaymentEventsToBackend() {
        // The check goes through CFAnalyticsService.isDataPresent, which skips the database query
        // when analytics is disabled, so onDataPresenceChecked never runs and nothing is sent.
        isDataPresent(AnalyticsUtil::onDataPresenceChecked);
    }

    private static void onDataPresenceChecked(boolean isDataPresent) {
        if (isDataPresent) {
            CFAnalyticsService.getInstance().sendPaymentEventsToBackend();
        }
    }
}
