/*
 * Holds the add-cash webview configuration. Each field is written through a setter, and there are
 * no getters. Gson reads the fields directly, so each field name is its JSON key, and renaming a
 * field changes the payload.
 */
package com.bralanor.coregame.common.model.webview;

import com.bralanor.coregame.common.model.webview.addcash.AddCashZkData;

import java.util.ArrayList;

/**
 * The configuration the add-cash webview receives, serialized with Gson.
 */
public class ConfigDataModel {
    private LocationDataModel geo;
    /**
     * The lowercase name is the JSON key as it stands, so changing its case changes the key.
     */
    private String diagonalscreensize;
    private String ssid;
    private String useragent;
    private AddCashZkData zkData;
    private AddCashUserParams userParams;
    private String source;
    /**
     * Under Gson's default settings, a null list is left out of the JSON rather than sent as an
     * empty array, and the same holds for the other object fields.
     */
    private ArrayList<String> gatewayCapabilities;
    /**
     * The int fields are always present in the JSON, as 0 when never set.
     */
    private int testPath;
    private int deviceHeight;
    private int deviceWidth;
    private CapabilitiesModel capabilities;
    private RoyalEntryDataModel royalEntry;
    private RewardStoreModel reward;

    public void setGeo(LocationDataModel geo) {
        this.geo = geo;
    }

    public void setDiagonalscreensize(String diagonalscreensize) {
        this.diagonalscreensize = diagonalscreensize;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setUseragent(String useragent) {
        this.useragent = useragent;
    }

    public void setZkData(AddCashZkData zkData) {
        this.zkData = zkData;
    }

    public void setUserParams(AddCashUserParams userParams) {
        this.userParams = userParams;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setGatewayCapabilities(ArrayList<String> gatewayCapabilities) {
        this.gatewayCapabilities = gatewayCapabilities;
    }

    public void setTestPath(int testPath) {
        this.testPath = testPath;
    }

    public void setDeviceHeight(int deviceHeight) {
        this.deviceHeight = deviceHeight;
    }

    public void setDeviceWidth(int deviceWidth) {
        this.deviceWidth = deviceWidth;
    }

    public void setCapabilities(CapabilitiesModel capabilities) {
        this.capabilities = capabilities;
    }

    public void setRoyalEntry(RoyalEntryDataModel royalEntry) {
        this.royalEntry = royalEntry;
    }

    public void setReward(RewardStoreModel reward) {
        this.reward = reward;
    }
}
