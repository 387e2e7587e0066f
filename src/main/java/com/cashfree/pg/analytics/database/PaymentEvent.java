/*
 * Carries one payment row plus the user events and logged exceptions that share its token. It is
 * built in two ways. fromCFPaymentEvent prepares a row for writing, with an empty event list and
 * no exceptions. CFDatabaseService.getBatchPaymentEvents reads a row back, passing a null list and
 * then setting both lists from the child tables. addPaymentEvent stores only the scalar fields, so
 * the two lists are never written with it. deletePaymentEvent uses only the token to remove the
 * row and its children.
 */
package com.cashfree.pg.analytics.database;

import com.cashfree.pg.analytics.analytics.event.CFPaymentEvent;
import com.cashfree.pg.analytics.crash.CFLoggedException;

import java.util.ArrayList;
import java.util.List;

public final class PaymentEvent {

    /**
     * Becomes the PAYMENT_EVENT primary key, and the same value ties USER_EVENT and USER_EXCEPTION
     * rows to this payment.
     */
    public final String token;
    public final String appId;
    public final String environment;
    public final String sdkVersion;
    public final String source;
    public final String requestId;
    public final String release;
    /**
     * Stored as-is in the non-null contexts TEXT column.
     */
    public final String contexts;
    public final long timestamp;

    /**
     * Not final, so getBatchPaymentEvents can replace it through setCfDbEventList after the row is
     * read.
     */
    public List<CFDbEvent> cfDbEventList;
    /**
     * Not set by the constructor: it stays null until setCfLoggedExceptions runs, including for
     * events built with fromCFPaymentEvent.
     */
    public List<CFLoggedException> cfLoggedExceptions;

    public PaymentEvent(String token,
                 String appId,
                 String environment,
                 String sdkVersion,
                 String source,
                 String requestId,
                 String release,
                 String contexts,
                 long timestamp,
                 List<CFDbEvent> cfDbEventList) {
        this.token = token;
        this.appId = appId;
        this.environment = environment;
        this.sdkVersion = sdkVersion;
        this.source = source;
        this.requestId = requestId;
        this.release = release;
        this.contexts = contexts;
        this.timestamp = timestamp;
        this.cfDbEventList = cfDbEventList;
    }

    /**
     * Copies each getter one-to-one into the matching field. The event list starts as a new empty
     * ArrayList, and the exceptions list is left null.
     */
    public static PaymentEvent fromCFPaymentEvent(CFPaymentEvent cfPaymentEvent) {
        return new PaymentEvent(
                cfPaymentEvent.getToken(),
                cfPaymentEvent.getAppId(),
                cfPaymentEvent.getEnvironment(),
                cfPaymentEvent.getSdkVersion(),
                cfPaymentEvent.getSource(),
                cfPaymentEvent.getRequestId(),
                cfPaymentEvent.getRelease(),
                cfPaymentEvent.getContexts(),
                cfPaymentEvent.getTimestamp(),
                new ArrayList<>()
        );
    }

    public String getAppId() {
        return appId;
    }

    public List<CFDbEvent> getCfDbEventList() {
        return cfDbEventList;
    }

    public List<CFLoggedException> getCfLoggedExceptions() {
        return cfLoggedExceptions;
    }

    public String getContexts() {
        return contexts;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getRelease() {
        return release;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSource() {
        return source;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    /**
     * Replaces the list rather than adding to it, so any earlier entries are dropped.
     */
    public void setCfDbEventList(List<CFDbEvent> cfDbEventList) {
        this.cfDbEventList = cfDbEventList;
    }

    /**
     * Set by getBatchPaymentEvents with the USER_EXCEPTION rows that share this token, oldest
     * first.
     */
    public void setCfLoggedExceptions(List<CFLoggedException> cfLoggedExceptions) {
        this.cfLoggedExceptions = cfLoggedExceptions;
    }

    @Override
    public String toString() {
        // Both lists are printed through their elements' toString, so each CFDbEvent shows all of
        // its fields. appId is not included.
        return "PaymentEvent{" +
                "environment=" + environment +
                ", token='" + token + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", release='" + release + '\'' +
                ", source='" + source + '\'' +
                ", requestId='" + requestId + '\'' +
                ", contexts='" + contexts + '\'' +
                ", timestamp=" + timestamp +
                ", cfDbEventList=" + cfDbEventList +
                ", cfLoggedExceptions=" + cfLoggedExceptions +
                '}';
    }
}
