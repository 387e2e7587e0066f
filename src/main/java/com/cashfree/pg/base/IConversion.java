/*
 * Contract for objects that can render themselves as JSON or a string map.
 */
package com.cashfree.pg.base;

import java.util.Map;

import org.json.JSONObject;

public interface IConversion {
    JSONObject toJSON();

    Map<String, String> toMap();
}
