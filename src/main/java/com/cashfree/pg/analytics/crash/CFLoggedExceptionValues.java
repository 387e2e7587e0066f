/*
 * Describes one exception entry (type, message value, module, stack frames and thread id) and
 * renders it as JSON or as a string map. Each CFStackTraceFrame is converted through its own
 * toJSON and collected under a "frames" key. The handled flag starts true. Calling
 * setHandled(false) before converting adds a "mechanism" object to either output. Both conversions
 * build the nested stack trace and mechanism the same way. toMap only turns them into JSON text,
 * because map values are strings.
 */
package com.cashfree.pg.analytics.crash;

import com.cashfree.pg.analytics.base.CFLogger;
import com.cashfree.pg.analytics.base.IConversion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CFLoggedExceptionValues implements IConversion {

    public final String type;

    public final String value;

    public final String module;

    /**
     * Defaults to true, so "mechanism" is left out unless setHandled(false) runs before toJSON or
     * toMap.
     */
    public boolean handled = true;

    /**
     * Must be non-null when converting: getStackTraceObject iterates it directly, and only
     * JSONException is caught there.
     */
    public final List<CFStackTraceFrame> stacktraces;

    public final long threadID;

    public CFLoggedExceptionValues(String type, String value, String module, List<CFStackTraceFrame> stacktraces, long threadID) {
        this.type = type;
        this.value = value;
        this.module = module;
        this.stacktraces = stacktraces;
        this.threadID = threadID;
    }

    public final JSONObject getMechanismJson() {
        JSONObject mechanismJson = new JSONObject();
        try {
            // The mechanism type is always this fixed string; only "handled" varies between
            // entries.
            mechanismJson.put("type", "UncaughtExceptionHandler");
            mechanismJson.put("handled", handled);
        } catch (JSONException e) {
            CFLogger.getInstance().e("CFExceptionValues", e.getMessage());
        }
        return mechanismJson;
    }

    public final JSONObject getStackTraceObject() {
        JSONArray stackTraceArr = new JSONArray();
        // Frames keep list order. An empty list gives {"frames":[]}.
        for (CFStackTraceFrame stackTraceFrame : stacktraces) {
            stackTraceArr.put(stackTraceFrame.toJSON());
        }

        JSONObject stacktrace = new JSONObject();
        try {
            stacktrace.put("frames", stackTraceArr);
        } catch (JSONException e) {
            CFLogger.getInstance().e("CFExceptionValues", e.getMessage());
        }

        return stacktrace;
    }

    public List<CFStackTraceFrame> getStacktraces() {
        return stacktraces;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject exceptionValuesJson = new JSONObject();
        try {
            exceptionValuesJson.put("type", type);
            exceptionValuesJson.put("value", value);
            exceptionValuesJson.put("module", module);
            exceptionValuesJson.put("stacktrace", getStackTraceObject());
            exceptionValuesJson.put("thread_id", threadID);
            // Only unhandled entries carry a mechanism, for example after setHandled(false).
            if (!handled) {
                exceptionValuesJson.put("mechanism", getMechanismJson());
            }
        } catch (JSONException e) {
            CFLogger.getInstance().e("CFExceptionValues", e.getMessage());
        }
        return exceptionValuesJson;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("type", type);
        stringMap.put("value", value);
        stringMap.put("module", module);
        // The nested stacktrace object becomes JSON text, for example {"frames":[...]}, so it fits
        // a String-valued map.
        stringMap.put("stacktrace", getStackTraceObject().toString());
        stringMap.put("thread_id", String.valueOf(threadID));
        if (!handled) {
            stringMap.put("mechanism", getMechanismJson().toString());
        }
        return stringMap;
    }
}
