/*
 * Gathers two JsonObject payloads, the user parameters and the device metadata into one object.
 * Gson writes it as a JSON document under the keys channelId, carromPayload, zkData, userParams
 * and otherData. Only setters are present, so the parts are filled one at a time before
 * serialization.
 */
package com.bralanor.coregame.common.pc.carrom.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.bralanor.coregame.common.pc.models.UserParams;

public class UnityConfigData {
    @SerializedName("channelId")
    private int channelId = 2003;

    @SerializedName("carromPayload")
    private JsonObject carromPayload;

    @SerializedName("zkData")
    private JsonObject zkData;

    @SerializedName("userParams")
    private UserParams userParams;

    /**
     * The Java name configMetaData is written to JSON as otherData.
     */
    @SerializedName("otherData")
    private ConfigMetaData configMetaData;

    public void setCarromPayload(JsonObject carromPayload) {
        this.carromPayload = carromPayload;
    }

    public void setConfigMetaData(ConfigMetaData configMetaData) {
        this.configMetaData = configMetaData;
    }

    public void setUserParams(UserParams userParams) {
        this.userParams = userParams;
    }

    public void setZkData(JsonObject zkData) {
        this.zkData = zkData;
    }
}
