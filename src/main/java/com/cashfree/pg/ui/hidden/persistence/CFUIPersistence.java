/*
 * Stores the drop-checkout UI's transactional and cached state as string entries in one
 * preferences store, converting objects to and from JSON through ConversionUtils. initialize
 * creates a process-wide instance under the session name "cf_ui_session", and getInstance returns
 * it, so initialize must run before getInstance returns non-null. Quick checkout data is kept in
 * separate sandbox and production entries, and clearTransactionalData does not remove either of
 * them.
 */
package com.cashfree.pg.ui.hidden.persistence;

import android.content.Context;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.base.persistence.CFPreferences;
import com.cashfree.pg.base.persistence.IPreferences;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.hidden.checkout.QuickCheckout;
import com.cashfree.pg.ui.hidden.utils.ConversionUtils;

import java.util.List;

import org.json.JSONObject;

public class CFUIPersistence {

    /**
     * Backing store for every key in this class, obtained from CFPreferences for the given session
     * id, so instances built with different ids read separate data.
     */
    protected final IPreferences encodedPreferences;

    private final static String CONFIG_DATA = "config_data";

    private final static String CHECKOUT_PAYMENT = "checkout_payment";
    private final static String UPI_LIST = "upi_list";
    private final static String PAYMENT_INITIATION_DATA = "payment_initiation_data";
    private final static String QUICK_CHECKOUT_DATA_SANDBOX = "quick_checkout_data_sandbox";
    private final static String QUICK_CHECKOUT_DATA_PRODUCTION = "quick_checkout_data_production";
    private final static String QUICK_CHECKOUT_SHOWN = "quick_checkout_shown";

    /**
     * Null until initialize runs; each initialize call replaces it with a new instance.
     */
    private static CFUIPersistence INSTANCE;

    public CFUIPersistence(Context context, String sessionId) {
        encodedPreferences = new CFPreferences(context, sessionId).getPreferences();
    }

    public static CFUIPersistence getInstance() {
        return INSTANCE;
    }

    public static synchronized void initialize(Context context) {
        INSTANCE = new CFUIPersistence(context, "cf_ui_session");
    }

    /**
     * Removes the per-payment entries only; the two quick checkout entries and the "order_id"
     * entry written by setOrderId stay in place.
     */
    public void clearTransactionalData() {
        encodedPreferences.clearKeys(new String[]{CONFIG_DATA, CHECKOUT_PAYMENT, UPI_LIST
                , PAYMENT_INITIATION_DATA, QUICK_CHECKOUT_SHOWN});
    }

    public CFDropCheckoutPayment getCheckoutPayment() {
        return ConversionUtils.getCFNativeCheckoutPayment(encodedPreferences.getString(CHECKOUT_PAYMENT));
    }

    /**
     * PRODUCTION reads the production entry and any other environment reads the sandbox entry. A
     * missing or unparseable entry is logged at debug level and an empty QuickCheckout is
     * returned, so callers never receive null.
     */
    public QuickCheckout getQuickCheckoutData(CFSession.Environment environment) {

        QuickCheckout quickCheckout = new QuickCheckout();
        try {
            JSONObject data;
            if (environment == CFSession.Environment.PRODUCTION) {
                data = new JSONObject(encodedPreferences.getString(QUICK_CHECKOUT_DATA_PRODUCTION));
            } else {
                data = new JSONObject(encodedPreferences.getString(QUICK_CHECKOUT_DATA_SANDBOX));
            }
            quickCheckout.fromJSONObject(data);
        } catch (Exception e) {
            CFLoggerService.getInstance().d("CFUIPersistence", e.getMessage());
        }
        return quickCheckout;
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case, and false for null or
     * any other text.
     */
    public boolean getQuickCheckoutShown() {
        String data = encodedPreferences.getString(QUICK_CHECKOUT_SHOWN);
        boolean isShown = false;
        try {
            isShown = Boolean.parseBoolean(data);
        } catch (Exception e) {
        }
        return isShown;
    }

    public List<String> getUPIList() {
        return ConversionUtils.getUPIAppsFromJSONArray(encodedPreferences.getString(UPI_LIST));
    }

    public void setCheckoutPayment(CFDropCheckoutPayment checkoutPayment) {
        encodedPreferences.putString(CHECKOUT_PAYMENT, ConversionUtils.getJsonString(checkoutPayment));
    }

    public void setOrderId(String orderId) {
        encodedPreferences.putString("order_id", orderId);
    }

    /**
     * Uses the same environment split as getQuickCheckoutData, so data saved under PRODUCTION is
     * read back only for PRODUCTION.
     */
    public void setQuickCheckoutData(QuickCheckout quickCheckoutData, CFSession.Environment environment) {
        if (environment == CFSession.Environment.PRODUCTION) {
            encodedPreferences.putString(QUICK_CHECKOUT_DATA_PRODUCTION, quickCheckoutData.toJSON().toString());
        } else {
            encodedPreferences.putString(QUICK_CHECKOUT_DATA_SANDBOX, quickCheckoutData.toJSON().toString());
        }
    }

    public void setQuickCheckoutShown(boolean shown) {
    }

    public void setUPIList(List<String> upiList) {
        encodedPreferences.putString(UPI_LIST, ConversionUtils.getJSONFromList(upiList));
    }

}
