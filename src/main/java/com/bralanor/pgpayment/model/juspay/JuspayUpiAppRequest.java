/*
 * Gson-mapped request body with six values: action, client and merchant identifiers, environment,
 * a gateway list and a UPI gateway name. Each field carries @SerializedName with its own name as
 * the JSON key, plus @Expose, so it is still written when Gson is configured to skip fields
 * without that annotation.
 */
package com.bralanor.pgpayment.model.juspay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JuspayUpiAppRequest {

    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("clientId")
    @Expose
    private String clientId;
    @SerializedName("environment")
    @Expose
    private String environment;
    /**
     * Starts null and stays null until setGateways is called; the setter keeps the caller's list
     * reference, so later changes to that list show up here.
     */
    @SerializedName("gateways")
    @Expose
    private List<String> gateways = null;
    @SerializedName("merchantId")
    @Expose
    private String merchantId;
    @SerializedName("upiGateway")
    @Expose
    private String upiGateway;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public List<String> getGateways() {
        return gateways;
    }

    public void setGateways(List<String> gateways) {
        this.gateways = gateways;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getUpiGateway() {
        return upiGateway;
    }

    public void setUpiGateway(String upiGateway) {
        this.upiGateway = upiGateway;
    }

}
