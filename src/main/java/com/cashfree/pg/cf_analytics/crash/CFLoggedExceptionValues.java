/*
 * Describes one exception in a crash report: its type, message value, module, thread ID and stack
 * frames, together with a handled flag. toJSON nests the frames as {"frames": [...]}, built from
 * each CFStackTraceFrame's own toJSON. It adds a "mechanism" object only when the exception has
 * been marked unhandled. toMap stores the same nested objects as JSON text.
 */
package com.cashfree.pg.cf_analytics.crash;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.logger.CFLoggerService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CFLoggedExceptionValues implements IConversion {

    private final String                type;
    private final String                value;
    private final long                  threadID;
    private final String                module;
    private final List<CFStackTraceFrame> stacktraces;
    /**
     * Defaults to handled, so no mechanism entry is written unless setHandled(false) is called
     * before conversion.
     */
    private boolean handledStatus = true;

    /**
     * stacktraces is kept by reference and must be non-null, because both conversions iterate it.
     */
    public CFLoggedExceptionValues(String type, String value, String module, List<CFStackTraceFrame> stacktraces, long threadID) {
        this.type        = type;
        this.value       = value;
        this.module      = module;
        this.stacktraces = stacktraces;
        this.threadID    = threadID;
    }

    /**
     * Only reached when handledStatus is false, so "handled" is written as false whenever this
     * object appears.
     */
    private JSONObject getMechanismJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("type", "UncaughtExceptionHandler");

            json.put("handled", handledStatus);
        } catch (JSONException e) {
            CFLoggerService
                    .getInstance()
                    .e("CFExceptionValues", e.getMessage());
            //ignored
        }

        return json;
    }

    private JSONObject getStackTraceObject() {
        JSONArray jsonArray = new JSONArray();
        // Each frame is serialized through its own toJSON, in list order; an empty list yields
        // {"frames":[]}.
        for(CFStackTraceFrame cfStack : stacktraces) jsonArray.put(cfStack.toJSON());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("frames", jsonArray);
        } catch (JSONException e) {
            CFLoggerService
                    .getInstance()
                    .e("CFExceptionValues", e.getMessage());
            //ignored
        }

        return jsonObject;
    }

    public List<CFStackTraceFrame> getStacktraces() {
        return stacktraces;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setHandled(boolean handledStatus) {
        this.handledStatus = handledStatus;
    }

    @Override
    public JSONObject toJSON() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type",       type);
            jsonObject.put("value",      value);
            jsonObject.put("module",     module);
            jsonObject.put("stacktrace", getStackTraceObject());
            jsonObject.put("thread_id",  threadID);
            if(!handledStatus) jsonObject.put("mechanism",  getMechanismJson());
        }
        catch (JSONException e) {
            // A put failure is logged and the partially filled object is returned.
            CFLoggerService
                    .getInstance()
                    .e("CFExceptionValues", e.getMessage());
            //ignored
        }

        return jsonObject;
    }

    @Override
    public Map<String, String> toMap() {

        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("value",value);
        map.put("module", module);
        // Nested objects become JSON text, e.g. the stack trace as {"frames":[...]}, so they fit
        // in a string map.
        map.put("stacktrace",getStackTraceObject().toString());
        map.put("thread_id", String.valueOf(threadID));
        if(!handledStatus) map.put("mechanism", getMechanismJson().toString());

        return map;
    }
}
