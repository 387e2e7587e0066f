/*
 * Mutable record of one transaction's outcome: order and amount, currency, payment mode and type,
 * raw response text, error message, a cancellation flag and an optional PaymentData. The
 * no-argument constructor puts every field into a known starting state, after which callers
 * overwrite values through plain setters with no checks.
 */
package com.bralanor.pgpayment.model.juspay;

import com.bralanor.pgpayment.model.PaymentData;

public class TransactionData {

    private String currency;
    private String errorMessage;
    /**
     * Not set by the constructor, so it starts at the long default of 0 until setOrderAmount is
     * called.
     */
    private long orderAmount;
    private String orderId;
    private PaymentData paymentData;
    private String paymentMode;
    private int paymentType;
    private String response;
    private long transactionId;
    private String typeId;
    private String uniqueId;
    private boolean isCancelled;

    /**
     * String fields start as empty strings rather than null, so getters return "" for anything
     * never set; paymentData is the one reference left null and needs a null check before use.
     */
    public TransactionData() {
        this.paymentData = null;
        this.errorMessage = "";
        this.response = "";
        this.orderId = "";
        this.uniqueId = "";
        // paymentType and transactionId both start at 1, not 0, so a default instance cannot be
        // told apart by these two values from one explicitly set to 1.
        this.paymentType = 1;
        this.paymentMode = "";
        this.isCancelled = false;
        this.currency = "";
        this.typeId = "";
        this.transactionId = 1;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public long getOrderAmount() {
        return this.orderAmount;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public PaymentData getPaymentData() {
        return this.paymentData;
    }

    public String getPaymentMode() {
        return this.paymentMode;
    }

    public int getPaymentType() {
        return this.paymentType;
    }

    public String getResponse() {
        return this.response;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public String getTypeId() {
        return this.typeId;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public boolean isCancelled() {
        return this.isCancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.isCancelled = cancelled;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setOrderAmount(long orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentData(PaymentData paymentData) {
        this.paymentData = paymentData;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

}
