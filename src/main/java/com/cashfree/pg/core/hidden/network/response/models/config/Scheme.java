/*
 * Holds one EMI scheme: payment code, total amount, month count, per-instalment amount, interest
 * and plan number, all read with strict getters and exposed read-only.
 */
package com.cashfree.pg.core.hidden.network.response.models.config;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.hidden.network.response.ISerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Scheme implements ISerializable {

    private int paymentCode;
    private double totalAmount;
    private int months;
    private double emiAmount;
    private double interest;
    private int emiPlan;

    @Override
    public void fromJSONObject(JSONObject responseObject) {
        // Keys are read in this order, and the first missing or non-numeric one stops parsing and
        // logs an error. Later fields keep their default of 0. For example, with no "interest",
        // paymentCode, totalAmount, months and emiAmount hold their values while interest and
        // emiPlan stay 0.
        try {
            this.paymentCode = responseObject.getInt("paymentCode");
            this.totalAmount = responseObject.getDouble("totalAmount");
            this.months = responseObject.getInt("months");
            this.emiAmount = responseObject.getDouble("emiAmount");
            this.interest = responseObject.getDouble("interest");
            this.emiPlan = responseObject.getInt("emiPlan");
        } catch (JSONException exception){
            CFLoggerService.getInstance().e("Parsing Scheme", exception.getMessage());
        }
    }

    public double getEmiAmount() {
        return emiAmount;
    }

    public int getEmiPlan() {
        return emiPlan;
    }

    public double getInterest() {
        return interest;
    }

    public int getMonths() {
        return months;
    }

    public int getPaymentCode() {
        return paymentCode;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

}
