/*
 * Models one stack frame and renders it as JSON or a string map for a crash report. The frame
 * holds a function, module, file name, absolute path, line number and an in-app flag. The in-app
 * flag starts false and changes only through setInApp.
 */
package com.cashfree.pg.cf_analytics.crash;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.logger.CFLoggerService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CFStackTraceFrame implements IConversion {

    private final String   function;
    private final String   filename;
    private final String   module;
    private final String   absPath;
    private final int      lineno;
    private       boolean  inApp   = false;

    /**
     * Arguments come in the order function, module, filename, which differs from the field order;
     * swapping module and filename at a call site would mislabel both in the output.
     */
    public CFStackTraceFrame(String function, String module, String filename, String absPath, int lineno) {
        this.function = function;
        this.module   = module;
        this.filename = filename;
        this.absPath  = absPath;
        this.lineno   = lineno;
    }

    public String getFilename() {
        return filename;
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
            stackFrameJSON.put("filename",filename);
            stackFrameJSON.put("abs_path",absPath);
            // A negative line number, e.g. -1, leaves the "lineno" key out entirely; zero is still
            // written.
            if(lineno >= 0) stackFrameJSON.put("lineno", lineno);
            stackFrameJSON.put("in_app", inApp);
        } catch (JSONException e) {
            CFLoggerService
                    .getInstance()
                    .e("CFStackFrame", e.getMessage());
            //ignored
        }

        return stackFrameJSON;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("function", function);
        map.put("module", module);
        map.put("filename",filename);
        map.put("abs_path",absPath);

        // Same rule as toJSON: negative line numbers are omitted from the map.
        if(lineno >= 0) map.put("lineno", String.valueOf(lineno));
        map.put("in_app", String.valueOf(inApp));

        return map;
    }
}
