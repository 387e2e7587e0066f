/*
 * Mutable holder for a payment data string, a gateway name and an integer payment type, which
 * either constructor can fill and the setters can change later.
 */
package com.bralanor.pgpayment.model;

public class InitiatePaymentDataModel {
    private String gateway;
    private String paymentData;
    private int paymentType;

    public InitiatePaymentDataModel(String paymentData, String gateway, int paymentType) {
        this.paymentData = paymentData;
        this.gateway = gateway;
        this.paymentType = paymentType;
    }

    public String getGateway() {
        return this.gateway;
    }

    public String getPaymentData() {
        return this.paymentData;
    }

    public int getPaymentType() {
        return this.paymentType;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setPaymentData(String paymentData) {
        this.paymentData = paymentData;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * This constructor leaves paymentType at its default of 0, so the result matches passing 0 to
     * the three-argument form.
     */
    public InitiatePaymentDataModel(String paymentData, String gateway) {
        this.paymentData = paymentData;
        this.gateway = gateway;
    }
}
