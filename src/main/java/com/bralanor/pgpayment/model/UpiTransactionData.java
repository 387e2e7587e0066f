/*
 * Mutable holder for the fields of one UPI payment: order, amount, currency, mode, the gateway
 * response or error text, and a cancelled flag. All fields are read and written through plain
 * getters and setters. The no-arg constructor sets every String field to an empty string rather
 * than null, paymentData to null, and paymentType and transactionId to 1. Readers can therefore
 * use the strings without null checks until a setter stores null.
 */
package com.bralanor.pgpayment.model;

/**
 * State of one UPI payment in flight. The controllers replace it with a fresh object after each
 * result.
 */
public class UpiTransactionData {

    private String currency;
    private String errorMessage;
    private String orderAmount;
    private String orderId;
    /**
     * This is the only field the constructor leaves null, so check it before dereferencing.
     */
    private PaymentData paymentData;
    private String paymentMode;
    /**
     * Starts at 1, whereas InitiatePaymentDataModel's two-argument constructor leaves its
     * paymentType at 0.
     */
    private int paymentType;
    private String response;
    private long transactionId;
    private String typeId;
    private String uniqueId;
    /**
     * Stays false unless setCancelled(true) is called; a newly constructed object always starts
     * uncancelled.
     */
    private boolean isCancelled;
    public UpiTransactionData() {
        this.paymentData = null;
        this.errorMessage = "";
        this.response = "";
        this.orderId = "";
        this.uniqueId = "";
        this.paymentType = 1;
        this.paymentMode = "";
        this.isCancelled = false;
        this.currency = "";
        this.typeId = "";
        this.orderAmount = "";
        this.transactionId = 1;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getOrderAmount() {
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

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Stores the reference as passed, so any holder of the same PaymentData object sees later
     * changes to it.
     */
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
