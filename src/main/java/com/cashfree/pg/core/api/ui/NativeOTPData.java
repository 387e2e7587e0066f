/*
 * Reads the mode, payment id, amount, card or phone number and bank details for the OTP sheet out
 * of one JSON object, once, in the constructor. Every field is final and assigned there, so later
 * edits to that JSON object are not reflected.
 */
package com.cashfree.pg.core.api.ui;

import com.cashfree.pg.core.hidden.utils.Constants;

import org.json.JSONObject;

/**
 * What the OTP sheet shows for one card or pay-later payment, read from the JSON
 * CFCoreModalActivity builds.
 */
public class NativeOTPData {
    private final Constants.ModalMode mode;
    private final long cfPaymentID;
    private final String amount;
    private final String cardNumber;
    private final String phoneNumber;
    private final String bankName;
    private final String bankLogoUrl;
    private final String bankRedirectionUrl;

    public NativeOTPData(JSONObject otpData) {
        Constants.ModalMode modalMode;
        try {
            // An absent or unrecognised mode makes valueOf throw IllegalArgumentException, and the
            // catch turns that into ModalMode.UNKNOWN.
            modalMode = Constants.ModalMode.valueOf(otpData.optString("mode"));
        } catch (IllegalArgumentException e) {
            modalMode = Constants.ModalMode.UNKNOWN;
        }
        this.mode = modalMode;
        // An absent or non-numeric id reads as 0.
        this.cfPaymentID = otpData.optLong("cfPaymentID");
        // Each string field falls back to null rather than an empty string, so a caller can test
        // for null to see whether the key was sent.
        this.amount = otpData.optString("paymentAmount", null);
        this.cardNumber = otpData.optString("cardNumber", null);
        this.phoneNumber = otpData.optString("phoneNumber", null);
        this.bankName = otpData.optString("bankName", null);
        this.bankLogoUrl = otpData.optString("bankLogoUrl", null);
        this.bankRedirectionUrl = otpData.optString("bankRedirectionUrl", null);
    }

    public Constants.ModalMode getMode() {
        return mode;
    }

    public long getCfPaymentID() {
        return cfPaymentID;
    }

    public String getAmount() {
        return amount;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankLogoUrl() {
        return bankLogoUrl;
    }

    public String getBankRedirectionUrl() {
        return bankRedirectionUrl;
    }
}
