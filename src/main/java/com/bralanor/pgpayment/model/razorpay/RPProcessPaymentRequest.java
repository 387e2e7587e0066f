/*
 * Mutable request object for processing a payment result. It extends the base request with
 * payment, order and signature identifiers in snake_case, plus source, user, unique id and a
 * nested ErrorBean holding a code and description. Callers populate it through setters and read it
 * through getters with no validation, and isIntentSupported begins as true.
 */
package com.bralanor.pgpayment.model.razorpay;

import com.bralanor.pgpayment.model.BaseProcessPaymentRequest;

public class RPProcessPaymentRequest extends BaseProcessPaymentRequest {

    /**
     * Stays null unless setError is called, so readers must check it before calling getCode or
     * getDescription.
     */
    private ErrorBean error;
    private String razorpay_payment_id;
    /**
     * Unlike the metadata in the other process-payment request, this one is typed as String.
     */
    private String metadata;
    private String userId;
    private String razorpay_signature;
    private String razorpay_order_id;
    private String source;
    private String type_id;
    private String widgetsource;
    private String unique_id;
    /**
     * True for every new instance; only setIntentSupported can clear it.
     */
    private boolean isIntentSupported = true;

    public ErrorBean getError() {
        return error;
    }

    public String getRazorpay_payment_id() {
        return razorpay_payment_id;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getUserId() {
        return userId;
    }

    public String getRazorpay_signature() {
        return razorpay_signature;
    }

    public String getRazorpay_order_id() {
        return razorpay_order_id;
    }

    public String getSource() {
        return source;
    }

    public String getType_id() {
        return type_id;
    }

    public String getWidgetsource() {
        return widgetsource;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public boolean isIntentSupported() {
        return isIntentSupported;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    public void setRazorpay_payment_id(String razorpay_payment_id) {
        this.razorpay_payment_id = razorpay_payment_id;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRazorpay_signature(String razorpay_signature) {
        this.razorpay_signature = razorpay_signature;
    }

    public void setRazorpay_order_id(String razorpay_order_id) {
        this.razorpay_order_id = razorpay_order_id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setWidgetsource(String widgetsource) {
        this.widgetsource = widgetsource;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public void setIntentSupported(boolean intentSupported) {
        this.isIntentSupported = intentSupported;
    }

    /**
     * Static nested class, so an ErrorBean can be created without an enclosing request instance.
     */
    public static class ErrorBean {

        private String code;
        private String description;

        /**
         * The only constructor needs both values, so there is no no-argument way to create one;
         * the setters can still change either value afterwards.
         */
        public ErrorBean(String code, String description) {
            this.code = code;
            this.description = description;
        }

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
