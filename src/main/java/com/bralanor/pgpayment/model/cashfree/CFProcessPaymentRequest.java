/*
 * Mutable holder for the values a payment result carries when a process-payment request is built.
 * It adds order, transaction, signature and source details to the base request type. Callers fill
 * it through setters and read it back through getters with no validation or conversion in between,
 * so every string, including the amount, is stored exactly as supplied. toString renders most
 * fields for logging, and the intent-support flag starts out true.
 */
package com.bralanor.pgpayment.model.cashfree;

import com.bralanor.pgpayment.model.BaseProcessPaymentRequest;

public class CFProcessPaymentRequest extends BaseProcessPaymentRequest {

    private String code;
    /**
     * Typed as Object so any payload shape can be stored; toString prints it through its own
     * toString, and a null value prints as null without quotes.
     */
    private Object metadata;
    private String type_id;
    private String signature;
    private String source;
    /**
     * Kept as text, not a number, so a value such as "100.00" is passed on unparsed and any
     * formatting rules belong to the caller.
     */
    private String orderAmount;
    private String referenceId;
    private String txStatus;
    private String userId;
    private String paymentMode;
    private String txMsg;
    private String txTime;
    private String orderId;
    private String widgetsource;
    private String type;
    /**
     * Defaults to true for every new instance; only setIntentSupported turns it off.
     */
    private boolean isIntentSupported = true;

    public String getCode() {
        return code;
    }

    public Object getMetadata() {
        return metadata;
    }

    public String getType_id() {
        return type_id;
    }

    public String getSignature() {
        return signature;
    }

    public String getSource() {
        return source;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getTxStatus() {
        return txStatus;
    }

    public String getUserId() {
        return userId;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getTxMsg() {
        return txMsg;
    }

    public String getTxTime() {
        return txTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getWidgetsource() {
        return widgetsource;
    }

    public String getType() {
        return type;
    }

    public boolean isIntentSupported() {
        return isIntentSupported;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMetadata(Object metadata) {
        this.metadata = metadata;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setTxStatus(String txStatus) {
        this.txStatus = txStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setTxMsg(String txMsg) {
        this.txMsg = txMsg;
    }

    public void setTxTime(String txTime) {
        this.txTime = txTime;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setWidgetsource(String widgetsource) {
        this.widgetsource = widgetsource;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIntentSupported(boolean intentSupported) {
        this.isIntentSupported = intentSupported;
    }

    @Override
    public String toString() {
        // Lists every field except code and type; string fields are wrapped in single quotes, so a
        // null orderId appears as orderId='null' while a null metadata appears as metadata=null.
        return "CFProcessPaymentRequest{" +
                "metadata=" + metadata +
                ", orderId='" + orderId + '\'' +
                ", paymentMode='" + paymentMode + '\'' +
                ", txTime='" + txTime + '\'' +
                ", signature='" + signature + '\'' +
                ", type_id='" + type_id + '\'' +
                ", txMsg='" + txMsg + '\'' +
                ", source='" + source + '\'' +
                ", widgetsource='" + widgetsource + '\'' +
                ", userId='" + userId + '\'' +
                ", referenceId='" + referenceId + '\'' +
                ", txStatus='" + txStatus + '\'' +
                ", orderAmount='" + orderAmount + '\'' +
                ", isIntentSupported=" + isIntentSupported +
                '}';
    }
}
