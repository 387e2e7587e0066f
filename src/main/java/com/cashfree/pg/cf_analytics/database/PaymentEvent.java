/*
 * Groups one payment's metadata with the CFDbEvent and CFLoggedException records attached to it.
 * The metadata covers token, environment, SDK and release versions, source, request ID, serialized
 * contexts and timestamp. The metadata fields are fixed at construction, while both lists can be
 * replaced through setters. fromCFPaymentEvent builds an instance with an empty event list and no
 * exception list.
 */
package com.cashfree.pg.cf_analytics.database;

import com.cashfree.pg.cf_analytics.crash.CFLoggedException;
import com.cashfree.pg.cf_analytics.event.CFPaymentEvent;

import java.util.ArrayList;
import java.util.List;

public final class PaymentEvent {

    private final String                token;
    private final String                environment;
    private final String                sdkVersion;
    private final String                source;
    private final String                requestId;
    private final String                release;
    private final String                contexts;
    private final long                  timestamp;
    private       List<CFDbEvent>       cfDbEventList;
    /**
     * Stays null until setCfLoggedExceptions is called, including for objects built by
     * fromCFPaymentEvent; readers must handle null.
     */
    private List<CFLoggedException> cfLoggedExceptions;

    /**
     * The list argument is stored by reference, so later changes the caller makes to it show up
     * here.
     */
    public PaymentEvent(String token, String environment, String sdkVersion, String source,String requestId, String release, String contexts, long timestamp, List<CFDbEvent> cfDbEventList) {
        this.token = token;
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
     * Starts with a new, mutable, empty ArrayList so events can be appended through
     * getCfDbEventList() directly; cfLoggedExceptions is left null.
     */
    public static PaymentEvent fromCFPaymentEvent(CFPaymentEvent cfPaymentEvent) {
        return new PaymentEvent(
                cfPaymentEvent.getToken(),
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

    /**
     * Returns the stored list itself, so adding to it changes this object.
     */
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

    public void setCfDbEventList(List<CFDbEvent> cfDbEventList) {
        this.cfDbEventList = cfDbEventList;
    }

    public void setCfLoggedExceptions(List<CFLoggedException> cfLoggedExceptions) {
        this.cfLoggedExceptions = cfLoggedExceptions;
    }

    /**
     * Nested lists print through their elements' toString. CFDbEvent overrides it, while
     * CFLoggedException does not, so exceptions appear as default object text.
     */
    @Override
    public String toString() {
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
