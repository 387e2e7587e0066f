/*
 * Builds the request body for a wallet payment. The constructor copies channel, provider and phone
 * from the CFWallet once. paymentObjectToJSON builds a body from those three values and adds
 * phonepe_version_code only when it is non-empty. toJSON nests that body under "app" as an object,
 * and toMap puts it under "app" as its string form. Every method rebuilds the body on each call,
 * so setPhonePeVersionCode only needs to run before the serialising call whose output should carry
 * the code.
 */
package com.cashfree.pg.core.hidden.payment.model.request;

import com.cashfree.pg.core.api.wallet.CFWallet;
import com.cashfree.pg.core.hidden.base.PaymentRequestObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class WalletPaymentRequest extends PaymentRequestObject {

    private final String channel;
    private final String provider;
    private final String phone;
    /**
     * An empty string means the code is unset, so the key is left out of the body. For example, ""
     * omits phonepe_version_code, while any non-empty value adds it.
     */
    private String phonePeVersionCode = "";

    public WalletPaymentRequest(CFWallet wallet) {
        channel = wallet.getChannel();
        provider = wallet.getProvider();
        phone = wallet.getPhone();
    }

    @Override
    public String getDescription() {
        return "Wallet Request Body\n" +
                "------------\n" +
                "Wallet Data: " + paymentObjectToJSON() + "\n" +
                "------------";
    }

    @Override
    public JSONObject paymentObjectToJSON() {
        JSONObject paymentObject = new JSONObject();
        try {
            paymentObject.put("channel", channel);
            paymentObject.put("provider", provider);
            paymentObject.put("phone", phone);
            if (!phonePeVersionCode.isEmpty()) {
                paymentObject.put("phonepe_version_code", phonePeVersionCode);
            }
        } catch (JSONException ignored) {
        }

        return paymentObject;
    }

    public void setPhonePeVersionCode(String phonePeVersionCode) {
        this.phonePeVersionCode = phonePeVersionCode;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject walletObject = new JSONObject();
        try {
            walletObject.put("app", paymentObjectToJSON());
        } catch (JSONException ignored) {
        }

        return walletObject;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> data = new HashMap<>();
        data.put("app", paymentObjectToJSON().toString());
        return data;
    }
}
