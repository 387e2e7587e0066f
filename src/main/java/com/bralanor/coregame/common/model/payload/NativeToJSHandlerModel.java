package com.bralanor.coregame.common.model.payload;

import com.google.gson.annotations.SerializedName;

/**
 * Gson payload of one native-to-JS message: the message key and its payload string.
 */
public class NativeToJSHandlerModel {
    @SerializedName("key")
    private String key;

    @SerializedName("payload")
    private String payload;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
