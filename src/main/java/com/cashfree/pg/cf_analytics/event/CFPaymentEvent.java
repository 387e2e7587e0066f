/*
 * Bundles a batch of analytics events and logged exceptions with the environment, release, source,
 * request id, token and device contexts for one upload. Callers build it with the metadata, fill
 * or replace the two lists through the setters, and then call toJSON or toMap. toJSON nests each
 * event's and exception's own JSON in arrays and parses contexts into an object. toMap keeps every
 * value as a string, with the arrays and contexts carried as JSON text.
 */
package com.cashfree.pg.cf_analytics.event;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.cf_analytics.crash.CFLoggedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CFPaymentEvent implements IConversion {
    private final String environment;
    private final String dist;
    private final String release;
    private final String source;
    private final String requestId;
    private final String token;
    private final String contexts;
    private final long timestamp;
    /**
     * Starts as an empty list; setCfEventList swaps in the caller's list by reference rather than
     * copying it.
     */
    private List<CFAnalyticsEvent> cfAnalyticsEventList;
    /**
     * Not set by the constructor; setCfLoggedExceptions must be called before toJSON or toMap,
     * since getExceptionsJson iterates this list directly.
     */
    private List<CFLoggedException> cfLoggedExceptions;

    public CFPaymentEvent(String environment, String token, String release, String dist, String source, String requestId, String contexts, long timestamp) {
        this.environment = environment;
        this.token = token;
        this.release = release;
        this.dist = dist;
        this.source = source;
        this.requestId = requestId;
        this.contexts = contexts;
        this.timestamp = timestamp;
        cfAnalyticsEventList = new ArrayList<>();
    }

    /**
     * Serialises each event with its own toJSON, keeping list order.
     */
    private JSONArray getEventsJson() {
        JSONArray jsonArray = new JSONArray();
        for (CFAnalyticsEvent cfAnalyticsEvent : cfAnalyticsEventList) {
            jsonArray.put(cfAnalyticsEvent.toJSON());
        }

        return jsonArray;
    }

    private JSONArray getExceptionsJson() {
        JSONArray jsonArray = new JSONArray();
        for (CFLoggedException cfLoggedException : cfLoggedExceptions) {
            jsonArray.put(cfLoggedException.toJSON());
        }

        return jsonArray;
    }

    public List<CFAnalyticsEvent> getCfEventList() {
        return cfAnalyticsEventList;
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

    /**
     * The version is kept in the dist field, which both outputs also send under the key dist.
     */
    public String getSdkVersion() {
        return dist;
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

    public void setCfEventList(List<CFAnalyticsEvent> cfAnalyticsEventList) {
        this.cfAnalyticsEventList = cfAnalyticsEventList;
    }

    public void setCfLoggedExceptions(List<CFLoggedException> cfLoggedExceptions) {
        this.cfLoggedExceptions = cfLoggedExceptions;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("environment", environment);
            jsonObject.put("platform", "java");
            jsonObject.put("dist", dist);
            jsonObject.put("release", release);
            jsonObject.put("source", source);
            jsonObject.put("x-request-id", requestId);

            JSONArray eventJsonArray = getEventsJson();
            // An empty event list leaves the events key out entirely.
            if (eventJsonArray.length() > 0)
                jsonObject.put("events", eventJsonArray);
            jsonObject.put("token", token);
            // contexts must be JSON object text. If it fails to parse, the JSONException skips the
            // exceptions array, though the keys already put stay in the returned object.
            jsonObject.put("contexts", new JSONObject(contexts));

            JSONArray exceptionJsonArray = getExceptionsJson();
            if (exceptionJsonArray.length() > 0)
                jsonObject.put("exceptions", exceptionJsonArray);

        } catch (JSONException e) {
            CFLoggerService.getInstance().e("CFPaymentEvent", e.getMessage());
        }
        return jsonObject;
    }

    @Override
    public Map<String, String> toMap() {

        Map<String, String> map = new HashMap<>();

        map.put("environment", environment);
        map.put("platform", "java");
        map.put("dist", dist);
        map.put("release", release);
        map.put("source", source);
        map.put("x-request-id", requestId);

        String eventsJson = getEventsJson().toString();
        // The events value is the array's JSON text, one toJSON object per event.
        if (!CFTextUtil.isEmpty(eventsJson))
            map.put("events", eventsJson);

        map.put("token", token);
        // Unlike toJSON, contexts is passed through as raw text without parsing.
        map.put("contexts", contexts);

        String exceptionJson = getExceptionsJson().toString();

        if (!CFTextUtil.isEmpty(exceptionJson))
            map.put("exceptions", exceptionJson);

        return map;
    }
}
