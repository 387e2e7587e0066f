/*
 * Holds a description of the device and its location for Gson, which writes each field under the
 * JSON key in its SerializedName annotation. The constructor fills the device fields when the
 * object is created, from NativeUtil and android.os.Build. City, latitude, longitude and geoState
 * stay null until their setters run, so callers set the location after construction and before
 * serializing. UnityConfigData carries one of these objects under its otherData key.
 */
package com.bralanor.coregame.common.pc.carrom.models;

import android.os.Build;

import com.bralanor.coregame.common.deeplink.util.NativeUtil;
import com.google.gson.annotations.SerializedName;

public class ConfigMetaData {
    /**
     * The JSON keys differ from the Java names, for example appVersion is written as appversion.
     * Renaming a field leaves the JSON unchanged, but editing an annotation changes the key.
     */
    @SerializedName("appversion")
    private String appVersion = "12000.91";

    @SerializedName("useragent")
    private String userAgent;

    @SerializedName("hardwareid")
    private String hardwareId;

    @SerializedName("deviceModel")
    private String deviceModel;

    @SerializedName("deviceVendor")
    private String deviceVendor;

    @SerializedName("osname")
    private String osName;

    @SerializedName("osVersion")
    private String osVersion;

    @SerializedName("city")
    private String city;

    /**
     * Coordinates are held as strings, so Gson writes them as JSON strings rather than numbers.
     */
    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("geoState")
    private String geoState;

    @SerializedName("ismobilephone")
    private Boolean isMobilePhone;

    @SerializedName("istablet")
    private Boolean isTablet;

    @SerializedName("displayppi")
    private Double displayPPI;

    public void setCity(String city) {
        this.city = city;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setGeoState(String geoState) {
        this.geoState = geoState;
    }

    public ConfigMetaData() {
        userAgent = NativeUtil.INSTANCE.getCustomNetworkUserAgent();
        hardwareId = NativeUtil.INSTANCE.getChannelId();
        deviceModel = Build.MODEL;
        deviceVendor = Build.MANUFACTURER;
        osName = "android";
        osVersion = Build.VERSION.RELEASE;
    }
}
