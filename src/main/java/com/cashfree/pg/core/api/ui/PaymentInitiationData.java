/*
 * Carries the chosen payment option as plain fields that are set one by one after construction.
 * toJSON writes each field under its own name, and fromJSONObject reads the same keys back onto an
 * existing instance. Only the payment mode is fixed at construction, and fromJSONObject can still
 * replace it.
 */
package com.cashfree.pg.core.api.ui;

import com.cashfree.pg.core.api.state.PaymentMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment option the user started a payment with (bank, wallet, UPI app ...), kept in
 * CFPersistence so the verification screen can show it.
 */
public class PaymentInitiationData {
    private PaymentMode paymentMode;
    private String id;
    private String name;
    private int code;
    private String imageURL;
    private String imageRawData;
    private String phoneNo;
    /**
     * Unset numbers and flags default to 0 and false, and toJSON always writes them.
     */
    private boolean saveMethod;

    public PaymentInitiationData(PaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public PaymentMode getPaymentMode() {
        return paymentMode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getImageRawData() {
        return imageRawData;
    }

    public void setImageRawData(String imageRawData) {
        this.imageRawData = imageRawData;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public boolean isSaveMethod() {
        return saveMethod;
    }

    public void setSaveMethod(boolean saveMethod) {
        this.saveMethod = saveMethod;
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("paymentMode", paymentMode.name());
            // org.json drops a key whose value is put as null, so unset string fields are absent
            // from the output, and fromJSONObject then keeps whatever the reading instance already
            // holds.
            jsonObject.put("id", id);
            jsonObject.put("name", name);
            jsonObject.put("code", code);
            jsonObject.put("imageURL", imageURL);
            jsonObject.put("imageRawData", imageRawData);
            jsonObject.put("phoneNo", phoneNo);
            jsonObject.put("saveMethod", saveMethod);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    /**
     * Reads back what toJSON wrote; keys that are absent keep their current values.
     */
    public void fromJSONObject(JSONObject jsonObject) {
        if (jsonObject.has("paymentMode")) {
            // An unrecognised mode name throws IllegalArgumentException out of this method before
            // any other field is read.
            paymentMode = PaymentMode.valueOf(jsonObject.optString("paymentMode"));
        }
        // Each fallback is the current value, so reading {"code": 5} into an instance changes only
        // code, to 5, and leaves the rest as it was.
        id = jsonObject.optString("id", id);
        name = jsonObject.optString("name", name);
        code = jsonObject.optInt("code", code);
        imageURL = jsonObject.optString("imageURL", imageURL);
        imageRawData = jsonObject.optString("imageRawData", imageRawData);
        phoneNo = jsonObject.optString("phoneNo", phoneNo);
        saveMethod = jsonObject.optBoolean("saveMethod", saveMethod);
    }
}
