/*
 * Read-only result of a payment attempt: every value is supplied once through the constructor and
 * exposed only through getters, with no setters to change it afterwards.
 */
package com.bralanor.pgpayment.model.razorpay;

public class RPPaymentActivityResult {
    private String errorCode;
    private String description;
    private String metadata;
    private boolean isSuccess;
    private String orderId;
    private String paymentId;
    private String signature;

    /**
     * Argument order differs from field order: success, orderId, paymentId, signature,
     * description, errorCode, metadata; swapping two String arguments still compiles.
     */
    public RPPaymentActivityResult(boolean success, String orderId, String paymentId, String signature, String description, String errorCode, String metadata) {
        this.isSuccess = success;
        this.orderId = orderId;
        this.paymentId = paymentId;
        this.signature = signature;
        this.description = description;
        this.errorCode = errorCode;
        this.metadata = metadata;
    }

    public String getDescription() {
        return description;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
