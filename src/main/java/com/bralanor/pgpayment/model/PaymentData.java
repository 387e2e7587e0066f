/*
 * Mutable bean holding the fields of a payment request, from amounts and promotion code to UPI and
 * card selections. It uses Gson's SerializedName, and Gson reads and writes the fields directly by
 * reflection rather than through these accessors. Absent values stay at Java defaults: null for
 * strings and lists, 0 for ints and false for booleans. Nothing here validates the fields or links
 * them to one another.
 */
package com.bralanor.pgpayment.model;

import com.bralanor.pgpayment.model.juspay.InitPaymentHttpRequestData;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class PaymentData {
    /**
     * Unless a field carries SerializedName, its JSON key comes from the field name under the Gson
     * instance's naming policy, so renaming a field can change the wire format.
     */
    private String addCashSource;
    /**
     * Nested object, written as a JSON object when Gson serializes this bean.
     */
    private InitPaymentHttpRequestData initPaymentHttpRequestData;
    private String addCashSourceId;
    private String addCashToken;
    /**
     * Plain int, so an absent amount reads as 0 and cannot be told apart from an explicit zero.
     */
    private int amount;
    private int bonusAmount;
    /**
     * Boolean fields get is-prefixed getters, isCard and isTknflg, rather than get-prefixed ones.
     */
    private boolean card;
    private int depositType;
    private String gatewayName;
    /**
     * Carried as strings rather than booleans, so whatever text was supplied is kept as is and no
     * true or false parsing happens here.
     */
    private String isInstallment;
    private String isOffline;

    /**
     * The annotation pins the JSON key to metadata whatever the field naming policy, and the value
     * is a list of maps from string to string.
     */
    @SerializedName("metadata")
    private List<Map<String, String>> metadata;
    private String paymentOption;
    private String paymentType;
    private String processorBankCode;
    private String promotionCode;
    private int requestType;
    private int rewardStoreItemId;
    /**
     * Underscore names are kept as written, so under the default policy they appear as the same
     * snake_case keys.
     */
    private String selected_payment_psp;
    private String selected_payment_vpa;
    private String ticketId;
    private boolean tknflg;
    private String upiApp;
    private String userAgent;
    private String vpaId;

    public String getAddCashSource() {
        return this.addCashSource;
    }

    public String getAddCashSourceId() {
        return this.addCashSourceId;
    }

    public String getAddCashToken() {
        return this.addCashToken;
    }

    public InitPaymentHttpRequestData getInitPaymentHttpRequestData() {
        return initPaymentHttpRequestData;
    }

    public int getAmount() {
        return this.amount;
    }

    public int getBonusAmount() {
        return this.bonusAmount;
    }

    public int getDepositType() {
        return this.depositType;
    }

    public String getGatewayName() {
        return this.gatewayName;
    }

    public String getIsInstallment() {
        return this.isInstallment;
    }

    public String getIsOffline() {
        return this.isOffline;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this bean.
     */
    public List<Map<String, String>> getMetadata() {
        return this.metadata;
    }

    public String getPaymentOption() {
        return this.paymentOption;
    }

    public String getPaymentType() {
        return this.paymentType;
    }

    public String getProcessorBankCode() {
        return this.processorBankCode;
    }

    public String getPromotionCode() {
        return this.promotionCode;
    }

    public int getRequestType() {
        return this.requestType;
    }

    public int getRewardStoreItemId() {
        return this.rewardStoreItemId;
    }

    public String getSelected_payment_psp() {
        return this.selected_payment_psp;
    }

    public String getSelected_payment_vpa() {
        return this.selected_payment_vpa;
    }

    public String getTicketId() {
        return this.ticketId;
    }

    public String getUpiApp() {
        return this.upiApp;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public String getVpaId() {
        return this.vpaId;
    }

    public boolean isCard() {
        return this.card;
    }

    public boolean isTknflg() {
        return this.tknflg;
    }

    public void setAddCashSource(String addCashSource) {
        this.addCashSource = addCashSource;
    }

    public void setAddCashSourceId(String addCashSourceId) {
        this.addCashSourceId = addCashSourceId;
    }

    public void setAddCashToken(String addCashToken) {
        this.addCashToken = addCashToken;
    }

    /**
     * No range check is made, so negative values and amounts below bonusAmount are accepted.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setBonusAmount(int bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public void setCard(boolean card) {
        this.card = card;
    }

    public void setDepositType(int depositType) {
        this.depositType = depositType;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public void setIsInstallment(String isInstallment) {
        this.isInstallment = isInstallment;
    }

    public void setIsOffline(String isOffline) {
        this.isOffline = isOffline;
    }

    /**
     * Stores the caller's list reference as given, without copying it.
     */
    public void setMetadata(List<Map<String, String>> metadata) {
        this.metadata = metadata;
    }

    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setProcessorBankCode(String processorBankCode) {
        this.processorBankCode = processorBankCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setRewardStoreItemId(int rewardStoreItemId) {
        this.rewardStoreItemId = rewardStoreItemId;
    }

    public void setSelected_payment_psp(String selected_payment_psp) {
        this.selected_payment_psp = selected_payment_psp;
    }

    public void setSelected_payment_vpa(String selected_payment_vpa) {
        this.selected_payment_vpa = selected_payment_vpa;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setTknflg(boolean tknflg) {
        this.tknflg = tknflg;
    }

    public void setUpiApp(String upiApp) {
        this.upiApp = upiApp;
    }

    public void setVpaId(String vpaId) {
        this.vpaId = vpaId;
    }
}
