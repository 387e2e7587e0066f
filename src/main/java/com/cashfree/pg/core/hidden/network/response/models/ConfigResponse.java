/*
 * Holds checkout configuration parsed from one JSON response: order, customer, merchant, feature
 * settings, payment modes and SDK details, each parsed by its own model. GET creates an instance
 * and fills it in one call. fromJSONObject gives each model its matching nested object and logs
 * failures instead of throwing, so any getter may return null. The conversion methods return new
 * empty results.
 */
package com.cashfree.pg.core.hidden.network.response.models;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.hidden.network.response.ISerializable;
import com.cashfree.pg.core.hidden.network.response.models.config.Customer;
import com.cashfree.pg.core.hidden.network.response.models.config.FeatureConfig;
import com.cashfree.pg.core.hidden.network.response.models.config.MerchantInfo;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentModes;
import com.cashfree.pg.core.hidden.network.response.models.config.SDKInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ConfigResponse implements ISerializable, IConversion {
    /**
     * Starts as an empty set. getSslPins returns this same set, not a copy, so changes made
     * through it show up in later calls.
     */
    private final Set<String> sslPins;

    private OrderDetails orderDetails;
    private Customer customerDetails;
    private MerchantInfo merchantInfo;
    private FeatureConfig featureConfig;
    private PaymentModes paymentModes;
    private SDKInfo sdkInfo;

    public ConfigResponse() {
        sslPins = new HashSet<>();
    }

    public static ConfigResponse GET(JSONObject jsonObject) {
        ConfigResponse configResponse = new ConfigResponse();
        configResponse.fromJSONObject(jsonObject);
        return configResponse;
    }

    @Override
    public void fromJSONObject(JSONObject responseObject) {
        // The models are built in a fixed order, and any exception skips the ones after it. With a
        // null responseObject, orderDetails is created but the optJSONObject call then throws.
        // Order details stay unparsed and the other five fields stay null.
        try {
            orderDetails = new OrderDetails();
            // optJSONObject yields null when the key is missing or not an object, so each model
            // may be given null.
            orderDetails.fromJSONObject(responseObject.optJSONObject("order"));

            customerDetails = new Customer();
            customerDetails.fromJSONObject(responseObject.optJSONObject("customer"));

            merchantInfo = new MerchantInfo();
            merchantInfo.fromJSONObject(responseObject.optJSONObject("merchant"));

            featureConfig = new FeatureConfig();
            featureConfig.fromJSONObject(responseObject.optJSONObject("config"));

            paymentModes = new PaymentModes();
            paymentModes.fromJSONObject(responseObject.optJSONObject("paymentModes"));

            sdkInfo = new SDKInfo();
            sdkInfo.fromJSONObject(responseObject.optJSONObject("sdk"));

        } catch (Exception e) {
            CFLoggerService.getInstance().e(
                    "ConfigResponse",
                    "Parsing ConfigResponse : " + e.getMessage()
            );
        }

    }

    public Customer getCustomerDetails() {
        return customerDetails;
    }

    public FeatureConfig getFeatureConfig() {
        return featureConfig;
    }

    public MerchantInfo getMerchantInfo() {
        return merchantInfo;
    }

    public OrderDetails getOrderDetails() {
        return orderDetails;
    }

    public PaymentModes getPaymentModes() {
        return paymentModes;
    }

    public SDKInfo getSdkInfo() {
        return sdkInfo;
    }

    public Set<String> getSslPins() {
        return sslPins;
    }

    @Override
    public JSONObject toJSON() {
        return new JSONObject();
    }

    @Override
    public Map<String, String> toMap() {
        return new HashMap<>();
    }
}
