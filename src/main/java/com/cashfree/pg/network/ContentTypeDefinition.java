/*
 * Supplies the two body encoders behind ContentType: JSON serialises the object's toJSON() result,
 * and form encoding joins its toMap() entries as key=value pairs. Each encoder also returns the
 * Content-Type and Accept headers that the API classes copy onto the connection before any body is
 * written. Both encode text as UTF-8.
 */
package com.cashfree.pg.network;

import androidx.appcompat.widget.P;

import com.cashfree.pg.base.IConversion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class ContentTypeDefinition {
    public static final String CHARSET_UTF_8 = "UTF-8";
    private static final String ACCEPT = "Accept";
    private static final String CONTENT_TYPE = "Content-Type";

    public interface ContentTypeInterface {
        byte[] encodeData(IConversion object) throws UnsupportedEncodingException;

        HashMap<String, String> getRequestProperties();
    }

    public static class ApplicationJSON implements ContentTypeInterface {
        private static final String contentType = "application/json";

        @Override
        public byte[] encodeData(IConversion object) throws UnsupportedEncodingException {
            // Requires a non-null object; the JSON text becomes UTF-8 bytes for POSTApi to write.
            return object.toJSON().toString().getBytes(CHARSET_UTF_8);
        }

        @Override
        public HashMap<String, String> getRequestProperties() {
            // Content-Type and Accept are both paired with the JSON media type.
            return P.f(
                    CONTENT_TYPE, contentType,
                    ACCEPT, contentType
            );
        }
    }

    public static class FormURLEncoded implements ContentTypeInterface {
        private static final String contentType = "application/x-www-form-urlencoded";

        @Override
        public byte[] encodeData(IConversion data) throws UnsupportedEncodingException {
            Map<String, String> jsonObject = data.toMap();

            StringBuilder outputString = new StringBuilder();
            // Entries with null values are skipped, and both keys and values are URL-encoded in
            // the map's iteration order. For example, {a: "x y", b: null, c: "1&2"} yields
            // a=x+y&c=1%262.
            for (Map.Entry<String, String> entry : jsonObject.entrySet()) {
                String value = entry.getValue();
                if (value != null) {
                    outputString.append(URLEncoder.encode(entry.getKey(), CHARSET_UTF_8)).
                            append('=').
                            append(URLEncoder.encode(entry.getValue(), CHARSET_UTF_8)).
                            append('&');
                }
            }

            // drop the trailing '&', if any field was written
            if (outputString.length() > 0) {
                outputString.deleteCharAt(outputString.length() - 1);
            }
            // An empty or all-null map gives an empty array.
            return outputString.toString().getBytes(CHARSET_UTF_8);
        }

        @Override
        public HashMap<String, String> getRequestProperties() {
            return P.f(
                    CONTENT_TYPE, contentType,
                    ACCEPT, contentType
            );
        }
    }
}
