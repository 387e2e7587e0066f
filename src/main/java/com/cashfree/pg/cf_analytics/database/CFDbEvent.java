/*
 * Immutable value holding one analytics event in fields that mirror the USER_EVENT columns. These
 * are an order token, event name, network type, free memory text, extra parameters flattened to a
 * string, and a timestamp.
 */
package com.cashfree.pg.cf_analytics.database;

import com.cashfree.pg.cf_analytics.event.CFAnalyticsEvent;

public final class CFDbEvent {
    private final String token;
    private final String name;
    private final String networkType;
    private final long   timestamp;
    private final String memoryAvailable;
    private final String extraParameters;

    /**
     * timestamp comes last in the arguments but not in the field list; keep fromCFEvent's argument
     * order in step with this signature.
     */
    public CFDbEvent(String token, String name, String networkType, String memoryAvailable, String extraParameters, long timestamp) {
        this.token = token;
        this.name = name;
        this.networkType = networkType;
        this.memoryAvailable = memoryAvailable;
        this.extraParameters = extraParameters;
        this.timestamp = timestamp;
    }

    /**
     * Copies the event's getters one-to-one; extra data is turned into text through
     * extraDataToString, so this object holds only its string form.
     */
    public static CFDbEvent fromCFEvent(CFAnalyticsEvent cfAnalyticsEvent) {
        return new CFDbEvent(
                cfAnalyticsEvent.getOrderToken(),
                cfAnalyticsEvent.getEventName(),
                cfAnalyticsEvent.getNetworktype(),
                cfAnalyticsEvent.getFreeram(),
                cfAnalyticsEvent.extraDataToString(),
                cfAnalyticsEvent.getTimeStamp()
        );
    }

    public String getExtraParameters() {
        return extraParameters;
    }

    public String getMemoryAvailable() {
        return memoryAvailable;
    }

    public String getName() {
        return name;
    }

    public String getNetworkType() {
        return networkType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    /**
     * Prints all six fields with string values quoted, e.g. CFDbEvent{token='t1', name='open',
     * ..., timestamp=1500}.
     */
    @Override
    public String toString() {
        return "CFDbEvent{" +
                "token='" + token + '\'' +
                ", name='" + name + '\'' +
                ", networkType='" + networkType + '\'' +
                ", memoryAvailable='" + memoryAvailable + '\'' +
                ", extraParameters='" + extraParameters + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
