/*
 * Thin facade over an SDKPreferencesDataSource in which every method forwards to dataSource.
 * storePref converts values to strings first, and removeTransactionalData clears a fixed list of
 * order, customer, payment, card and UPI keys.
 */
package com.cashfree.pg.data.local.repository;

import android.content.Context;

import com.cashfree.pg.data.local.data_source.SDKPreferenceStore;
import com.cashfree.pg.data.local.data_source.SDKPreferencesDataSource;

import java.util.HashMap;

public class SDKPreferencesRepository {

    /**
     * Obtained from SDKPreferenceStore.getInstance() each time a repository is constructed; the
     * field is public and non-final, so callers may swap in another data source.
     */
    public SDKPreferencesDataSource dataSource = SDKPreferenceStore.getInstance();

    /**
     * Removes keys one by one through removeValue, leaving any other stored key untouched, so a
     * new key holding per-order data must be added to this list to be cleared.
     */
    public void removeTransactionalData(){
        dataSource.removeValue("selectedApp");
        dataSource.removeValue("paymentCode");
        dataSource.removeValue("tokenData");
        dataSource.removeValue("token");
        dataSource.removeValue("transactionId");
        dataSource.removeValue("source");
        dataSource.removeValue("orientation");
        dataSource.removeValue("lastOrderID");
        dataSource.removeValue("lastTokenData");
        dataSource.removeValue("phonePeVersionCode");
        dataSource.removeValue("selectedApp");
        dataSource.removeValue("upiClientPackage");
        dataSource.removeValue("app-sdk");
        dataSource.removeValue("orderId");
        dataSource.removeValue("orderAmount");
        dataSource.removeValue("orderNote");
        dataSource.removeValue("customerName");
        dataSource.removeValue("customerPhone");
        dataSource.removeValue("customerEmail");
        dataSource.removeValue("notifyUrl");
        dataSource.removeValue("paymentModes");
        dataSource.removeValue("orderCurrency");
        dataSource.removeValue("vendorSplit");
        dataSource.removeValue("paymentOption");
        dataSource.removeValue("card_number");
        dataSource.removeValue("card_holder");
        dataSource.removeValue("card_expiryMonth");
        dataSource.removeValue("card_expiryYear");
        dataSource.removeValue("card_cvv");
        dataSource.removeValue("paymentCode");
        dataSource.removeValue("paymentCode");
        dataSource.removeValue("paymentCode");
        dataSource.removeValue("upi_vpa");
        dataSource.removeValue("AMAZON");
        dataSource.removeValue("paymentModes");
        dataSource.removeValue("paymentMode");
    }

    public void storePref(String key, Object value) {
        // String.valueOf turns any object into text, so storePref("amount", 10.5) stores "10.5",
        // and a null value passes the four-character string "null" to storeValue.
        dataSource.storeValue(key, String.valueOf(value));
    }

    public String getPref(String key, String defValue) {
        // defValue goes through unchanged, and the data source decides when it is returned.
        return dataSource.getValue(key, defValue);
    }

    public void removePref(String key) {
        dataSource.removeValue(key);
    }

    public void archive(Context context) {
        dataSource.archive(context);
    }

    public void restore(Context context) {
        dataSource.restore(context);
    }

    public HashMap<String, String> getALL(){
        return dataSource.getprefs();
    }
}
