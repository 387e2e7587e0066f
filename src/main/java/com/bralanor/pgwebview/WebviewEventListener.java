/*
 * A callback receiving a webview event type, its webview id and a JSON object that is not marked
 * NotNull.
 */
package com.bralanor.pgwebview;

import com.bralanor.pgwebview.enums.WebviewEventType;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public interface WebviewEventListener {

    void onEvent(@NotNull WebviewEventType eventType, @NotNull String webviewId, JSONObject jsonObject);
}
