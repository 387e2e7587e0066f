/*
 * Holds the two body encoders behind ContentType: one serialises an IConversion's JSON form as
 * UTF-8 text, and the other percent-encodes its map form as key=value pairs. POSTApi calls
 * getRequestProperties while setting headers and encodeData while writing the body.
 */
package com.cashfree.pg.analytics.base.network;

import contenttype.ContentTypeHandler;

import androidx.appcompat.widget.P;

import com.cashfree.pg.analytics.base.IConversion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ContentTypeDefinition {

    /**
     * @internal
     * Implementation for application/json content-type handler
     */
    public static class ApplicationJSON implements ContentTypeHandler {
        @Override
        public byte[] encodeData(IConversion iConversion) throws UnsupportedEncodingException {
            // Encodes only the result of toJSON; toMap is not consulted by this handler.
            return iConversion.toJSON().toString().getBytes("UTF-8");
        }

        @Override
        public HashMap<String, String> getRequestProperties() {
            // POSTApi applies these entries before the caller's headers, so a caller header with
            // the same name replaces them.
            return P.f("Content-Type", "application/json", "Accept", "application/json");
        }
    }

    /**
     * @internal
     * Implementation for form-url-encoded content-type handler
     */
    public static class FormURLEncoded implements ContentTypeHandler {
        @Override
        public byte[] encodeData(IConversion iConversion) throws UnsupportedEncodingException {
            Map<String, String> params = iConversion.toMap();
            StringBuilder encodedParams = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null key or value aborts the whole body with IllegalArgumentException, which
                // POSTApi catches like any other failure and retries.
                if (entry.getKey() == null || entry.getValue() == null) {
                    throw new IllegalArgumentException(
                            String.format("All keys and values must be non-null. %s : %s", entry.getKey(), entry.getValue())
                    );
                }
                encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                // A '&' follows every pair, so {a=1, b=x y} yields "a=1&b=x+y&" in the map's
                // iteration order; an empty map yields an empty body.
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes("UTF-8");
        }

        @Override
        public HashMap<String, String> getRequestProperties() {
            return P.f("Content-Type", "application/x-www-form-urlencoded", "Accept", "application/x-www-form-urlencoded");
        }
    }
}
