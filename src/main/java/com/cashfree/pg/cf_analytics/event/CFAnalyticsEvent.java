/*
 * Represents one analytics event as a name plus a timestamp, device state and a string map of
 * extra data, and converts it to a JSON object or a flat string map for upload. A fresh event
 * takes its time, free memory and network type from the device at construction. fromCFDbEvent
 * rebuilds a stored event by constructing one and then overwriting those fields with the saved
 * values. In both outputs the extra data is written last, so an extra key that matches a fixed key
 * such as name replaces it.
 */
package com.cashfree.pg.cf_analytics.event;

import android.content.Context;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.cf_analytics.database.CFDbEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CFAnalyticsEvent implements IConversion {
    private final String eventName;
    private String orderToken;
    private long timeStamp;
    private String networkType;
    private String freeRam;
    private Map<String, String> extraData;
    /**
     * Formats timeStamp for the timeStampFormatted field in the default locale; each event holds
     * its own instance.
     */
    private final SimpleDateFormat simpleDateFormat;

    public CFAnalyticsEvent(String eventName, Map<String, String> data, String orderToken, Context context) {
        this.eventName = eventName;
        this.simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss:SSS", Locale.getDefault());
        this.timeStamp = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
        this.freeRam = ContextUtils.getFreeRam(context);
        this.networkType = ContextUtils.getNetworkType(context);
        this.orderToken = orderToken;

        // A null map becomes an empty one, so extraData is non-null for events built here.
        if (data != null)
            this.extraData = data;
        else
            this.extraData = new HashMap<>();

    }

    public static CFAnalyticsEvent fromCFDbEvent(CFDbEvent cfDbEvent, String defaultOrderToken, Context context) {
        // The constructor reads the device state and stores defaultOrderToken, but every field it
        // sets except the name and date format is replaced below by the stored values.
        CFAnalyticsEvent cfAnalyticsEvent = new CFAnalyticsEvent(cfDbEvent.getName(), null, defaultOrderToken, context);
        cfAnalyticsEvent.orderToken = cfDbEvent.getToken();
        cfAnalyticsEvent.networkType = cfDbEvent.getNetworkType();
        cfAnalyticsEvent.timeStamp = cfDbEvent.getTimestamp();
        cfAnalyticsEvent.freeRam = cfDbEvent.getMemoryAvailable();
        cfAnalyticsEvent.extraData = cfAnalyticsEvent.getDataFromJson(cfDbEvent.getExtraParameters());

        return cfAnalyticsEvent;
    }

    /**
     * Parses a JSON object string into a string map. On a parse or read failure the error is
     * logged and the entries gathered so far are returned, so bad input gives an empty or partial
     * map rather than an exception.
     */
    private Map<String, String> getDataFromJson(String jsonString) {
        Map<String, String> stringMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                stringMap.put(key, jsonObject.getString(key));
            }

        } catch (Exception e) {
            CFLoggerService.getInstance().e("CFEvent", e.getMessage());
        }

        return stringMap;
    }

    /**
     * Serialises only extraData as a JSON object string; for example, an empty map gives {}.
     */
    public String extraDataToString() {
        JSONObject dataObject = new JSONObject();
        try {
            for (String key : extraData.keySet()) {
                dataObject.put(key, extraData.get(key));
            }
        } catch (JSONException e) {
            CFLoggerService.getInstance().e("CFEvent", e.getMessage());
        }

        return dataObject.toString();
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, String> getExtraData() {
        return extraData;
    }

    public String getFreeram() {
        return freeRam;
    }

    public String getNetworktype() {
        return networkType;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", eventName);
            jsonObject.put("timeStampFormatted", simpleDateFormat.format(timeStamp));
            // Seconds as a double, which keeps the milliseconds, so 1700000000123 ms
            // becomes 1.700000000123E9.
            jsonObject.put("timeStamp", timeStamp / 1000d);
            if (networkType != null)
                jsonObject.put("networkType", networkType);
            if (freeRam != null)
                jsonObject.put("memoryAvailable", freeRam);
            if (extraData != null) {
                for (String key : extraData.keySet())
                    jsonObject.put(key, extraData.get(key));
            }
        } catch (JSONException e) {
            CFLoggerService.getInstance().e("CFEvent", e.getMessage());
        }
        return jsonObject;
    }

    @Override
    public Map<String, String> toMap() {

        Map<String, String> map = new HashMap<>();
        map.put("name", eventName);
        map.put("timeStampFormatted", simpleDateFormat.format(timeStamp));
        // String.valueOf on the double gives the same seconds form as toJSON, for example
        // 1700000000500 ms becomes "1.7000000005E9".
        map.put("timeStamp", String.valueOf(timeStamp / 1000d));

        if (networkType != null)
            map.put("networkType", networkType);

        if (freeRam != null)
            map.put("memoryAvailable", freeRam);

        // putAll runs last, so extra keys overwrite the fixed entries put above.
        if (extraData != null)
            map.putAll(extraData);

        return map;
    }
}
