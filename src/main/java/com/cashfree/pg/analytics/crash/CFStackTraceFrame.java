/*
 * Represents one stack frame and converts it to a JSON object or a string map with the same keys.
 * A negative line number is left out of both outputs. "in_app" defaults to false until setInApp
 * changes it.
 */
package com.cashfree.pg.analytics.crash;

import com.cashfree.pg.analytics.base.CFLogger;
import com.cashfree.pg.analytics.base.IConversion;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CFStackTraceFrame implements IConversion {

    public final String function;

    public final String module;

    public final String filename;

    public final String absPath;

    /**
     * Both outputs skip negative values: -1 writes no "lineno" key, while 0 or 42 is written as
     * is.
     */
    public final int lineno;

    /**
     * Only setInApp changes this flag; a frame that is never marked reports "in_app" as false.
     */
    public boolean inApp = false;

    public CFStackTraceFrame(String function, String module, String filename, String absPath, int lineno) {
        this.function = function;
        this.module = module;
        this.filename = filename;
        this.absPath = absPath;
        this.lineno = lineno;
    }

    public String getFunction() {
        return function;
    }

    public String getModule() {
        return module;
    }

    public void setInApp(boolean inApp) {
        this.inApp = inApp;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject stackFrameJSON = new JSONObject();
        try {
            stackFrameJSON.put("function", function);
            stackFrameJSON.put("module", module);
            stackFrameJSON.put("filename", filename);
            stackFrameJSON.put("abs_path", absPath);
            if (lineno >= 0) {
                stackFrameJSON.put("lineno", lineno);
            }
            stackFrameJSON.put("in_app", inApp);
        } catch (JSONException e) {
            CFLogger.getInstance().e("CFStackFrame", e.getMessage());
        }

        return stackFrameJSON;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("function", function);
        map.put("module", module);
        map.put("filename", filename);
        map.put("abs_path", absPath);
        if (lineno >= 0) {
            map.put("lineno", String.valueOf(lineno));
        }
        // Written as the text "true" or "false".
        map.put("in_app", String.valueOf(inApp));

        return map;
    }
}
