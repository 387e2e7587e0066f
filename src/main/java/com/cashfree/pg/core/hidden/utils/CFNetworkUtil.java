/*
 * Builds the header maps sent with SDK network requests: a fixed API version header, a per-session
 * request id and the installer package. The persistence-based variant also adds the requested-with
 * header. The two overloads differ in where the session ID and environment come from.
 */
package com.cashfree.pg.core.hidden.utils;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.CFUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CFNetworkUtil {

    public static Map<String, String> getHeaders(CFSession cfSession) {
        Map<String, String> headers = new HashMap<>();

        try {
            // The version header is kept as JSON and copied key by key into the map. A
            // JSONException is swallowed, which leaves the map without that header while the other
            // headers are still added.
            String apiVersion = "{\"x-api-version\":\"2022-09-01\"}";

            JSONObject newHeader = new JSONObject(apiVersion);
            Iterator<String> keys = newHeader.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                headers.put(key, newHeader.getString(key));
            }
        } catch (JSONException e) {}

        // The request id is derived from the session's payment session ID and environment name.
        // The installer package is read from the CFPersistence singleton, not from the session.
        headers.put(Constants.X_REQUEST_ID, CFUtil.getRequestId(cfSession.getPaymentSessionID(), cfSession.getCFEnvironment().name()));
        headers.put(Constants.X_INSTALLER_PACKAGE, CFPersistence.getInstance().getPackageInstaller());

        return headers;
    }

    public static Map<String, String> getHeaders(CFPersistence cfPersistence) {
        Map<String, String> headers = new HashMap<>();

        try {
            String apiVersion = "{\"x-api-version\":\"2022-09-01\"}";

            JSONObject newHeader = new JSONObject(apiVersion);
            Iterator<String> keys = newHeader.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                headers.put(key, newHeader.getString(key));
            }
        } catch (JSONException e) {}

        // The session ID and environment come from the passed persistence object. The
        // requested-with and installer values come from the singleton instance, which need not be
        // the same object.
        headers.put(Constants.X_REQUEST_ID, CFUtil.getRequestId(cfPersistence.getPaymentSessionID(), cfPersistence.getEnvironment().name()));
        headers.put(Constants.X_REQUESTED_WITH, CFPersistence.getInstance().getApplicationPackage());
        headers.put(Constants.X_INSTALLER_PACKAGE, CFPersistence.getInstance().getPackageInstaller());

        return headers;
    }
}
