/*
 * Keeps payment-session state as string entries in a named preference store obtained from
 * CFPreferences, and offers typed getters and setters over fixed keys. `initialize` creates one
 * shared instance over the store "cf_core_session", and other classes such as BaseCFWebView reach
 * it through `getInstance`. Enums, booleans, the theme and JSON objects are written as strings and
 * parsed back on read, with fallbacks when a stored value is missing or unreadable.
 * `clearTransactionalData` removes the per-transaction keys and leaves user, package, installer,
 * source, theme and payment mode entries in place.
 */
package com.cashfree.pg.core.api.persistence;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.base.persistence.CFPreferences;
import com.cashfree.pg.base.persistence.IPreferences;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.core.hidden.utils.ConversionUtil;

import org.json.JSONObject;

public class CFPersistence {

    /**
     * Preference keys. A value is only found when it is read with the same key it was written
     * with, so renaming a key loses entries that are already stored.
     */
    private final String USER_ID = "user_id";
    private final String URL = "url";
    private final String TOKEN = "token";
    private final String ORDER_ID = "order_id";
    private final String ENVIRONMENT = "environment";
    private final String PAYMENT_INITIATED = "payment_initiated";
    private final String REQUEST_ID = "request_id";
    private final String PAYMENT_MODE = "payment_mode";
    private final String TXN_STATUS = "txn_status";
    private final String INTEGRITY_TOKEN = "integrity_token";
    private final String SOURCE = "source";
    private final String APPLICATION_PACKAGE = "package";
    private final String PACKAGE_INSTALLER = "package_installer";
    private final String CF_THEME = "cf_theme";
    private final String CONFIG_DATA = "config_data";
    private final String STATIC_CONFIG_DATA = "static_config_data";
    private final String PAYMENT_INITIATION_DATA = "payment_initiation_data";

    private static final String BANK_REDIRECTION_URL = "bank_redirection_url";

    /**
     * Public, so other classes can name the transaction id entry with the same key string.
     */
    public static final String TXN_ID = "TXN_ID";
    /**
     * Every accessor goes through this store, and all values, including enums and flags, are kept
     * as strings.
     */
    protected final IPreferences encodedPreferences;

    public CFPersistence(Context mContext, String preferenceName) {
        encodedPreferences = new CFPreferences(mContext, preferenceName).getPreferences();
    }

    /**
     * Stays null until `initialize` runs, so `getInstance` callers such as BaseCFWebView depend on
     * `initialize` having been called first.
     */
    private static CFPersistence INSTANCE;

    public static CFPersistence getInstance() {
        return INSTANCE;
    }

    /**
     * Each call replaces the shared instance with a new one over the same store name.
     * `getInstance` is not synchronized and reads the field directly.
     */
    public static synchronized void initialize(Context context) {
        INSTANCE = new CFPersistence(context, "cf_core_session");
    }

    /**
     * The "tracking_payment_id" literal here must stay equal to the one used by
     * `getPaymentTrackingID` and `storePaymentTrackingID`, or clearing would miss that entry.
     */
    public void clearTransactionalData() {
        encodedPreferences.clearKeys(new String[]{
                CONFIG_DATA,
                PAYMENT_INITIATION_DATA,
                URL,
                TOKEN,
                ORDER_ID,
                TXN_STATUS,
                ENVIRONMENT,
                PAYMENT_INITIATED,
                REQUEST_ID,
                INTEGRITY_TOKEN,
                "transaction_id",
                "tracking_payment_id",
                TXN_ID,
                BANK_REDIRECTION_URL
        });
    }

    public void clearTxnID() {
        encodedPreferences.clearKey(TXN_ID);
    }

    public String getApplicationPackage() {
        return encodedPreferences.getString(APPLICATION_PACKAGE);
    }

    public String getBankRedirectionUrl() {
        return encodedPreferences.getString(BANK_REDIRECTION_URL);
    }

    /**
     * Parses the stored JSON text into a ConfigResponse. Any exception, such as a missing entry or
     * malformed JSON, is logged at debug level and returns null, so callers have to handle null.
     */
    public ConfigResponse getConfigData() {
        try {
            return ConfigResponse.GET(
                    new JSONObject(encodedPreferences.getString(CONFIG_DATA))
            );
        } catch (Exception e) {
            CFLoggerService.getInstance().d("ConfigResponse exception", e.getMessage());
            return null;
        }
    }

    /**
     * Only the exact text "SANDBOX" maps to SANDBOX. A missing entry or any other text, for
     * example "sandbox" in lower case, gives PRODUCTION.
     */
    public CFSession.Environment getEnvironment() {
        String environmentName = encodedPreferences.getString(ENVIRONMENT);
        if (environmentName != null && environmentName.equals(CFSession.Environment.SANDBOX.name()))
            return CFSession.Environment.SANDBOX;
        else return CFSession.Environment.PRODUCTION;
    }

    public String getIntegrityToken() {
        return encodedPreferences.getString(INTEGRITY_TOKEN);
    }

    public String getOrderId() {
        return encodedPreferences.getString(ORDER_ID);
    }

    public String getPackageInstaller() {
        return encodedPreferences.getString(PACKAGE_INSTALLER);
    }

    /**
     * Never returns null. It starts from an object with mode NOT_DECIDED and fills it from the
     * stored JSON; if parsing throws, the exception is logged and that default object is returned.
     */
    public PaymentInitiationData getPaymentInitiationData() {
        PaymentInitiationData paymentInitiationData = new PaymentInitiationData(PaymentMode.NOT_DECIDED);
        try {
            paymentInitiationData.fromJSONObject(new JSONObject(encodedPreferences.getString(PAYMENT_INITIATION_DATA)));
        } catch (Exception e) {
            CFLoggerService.getInstance().d("CFUIPersistence", e.getMessage());
        }
        return paymentInitiationData;
    }

    /**
     * Unlike `getStatus` there is no fallback. `Enum.valueOf` throws when the stored text is null
     * or is not a PaymentMode name, so a mode must have been set before this is read.
     */
    public PaymentMode getPaymentMode() {
        return PaymentMode.valueOf(encodedPreferences.getString(PAYMENT_MODE));
    }

    public String getPaymentSessionID() {
        return encodedPreferences.getString(TOKEN);
    }

    @SuppressWarnings("unused")
    public String getPaymentSource() {
        return encodedPreferences.getString(SOURCE);
    }

    public String getPaymentTrackingID() {
        return encodedPreferences.getString("tracking_payment_id");
    }

    /**
     * Maps the stored name back to a TxnState. A missing entry (`valueOf(null)` throws) or an
     * unknown name falls back to PENDING: "SUCCESS" gives SUCCESS, while nothing stored gives
     * PENDING.
     */
    @NonNull
    public TxnState getStatus() {
        String statusName = encodedPreferences.getString(TXN_STATUS);
        try {
            return TxnState.valueOf(statusName);
        } catch (Exception e) {
            return TxnState.PENDING;
        }
    }

    /**
     * Returns null when no theme is stored; otherwise ConversionUtil rebuilds the theme from the
     * JSON text written by `setTheme`.
     */
    public CFTheme getTheme() {
        String cfTheme = encodedPreferences.getString(CF_THEME);
        if (cfTheme != null) {
            return ConversionUtil.getCFTheme(cfTheme);
        }
        return null;
    }

    public String getTxnID() {
        return encodedPreferences.getString(TXN_ID);
    }

    public String getURL() {
        return encodedPreferences.getString(URL);
    }

    public String getUserID() {
        return encodedPreferences.getString(USER_ID);
    }

    /**
     * The flag is stored as text. `Boolean.parseBoolean` treats only "true", in any letter case,
     * as true, so "yes" or a missing entry gives false.
     */
    public boolean isPaymentInitiated() {
        String paymentInitiated = encodedPreferences.getString(PAYMENT_INITIATED);
        if (paymentInitiated != null) {
            return Boolean.parseBoolean(paymentInitiated);
        }
        return false;
    }

    public void setApplicationPackage(String applicationPackage) {
        encodedPreferences.putString(APPLICATION_PACKAGE, applicationPackage);
    }

    public void setBankRedirectionUrl(String bankRedirectionUrl) {
        encodedPreferences.putString(BANK_REDIRECTION_URL, bankRedirectionUrl);
    }

    public void setConfigData(String configData) {
        encodedPreferences.putString(CONFIG_DATA, configData);
    }

    public void setIntegrityToken(String integrityToken) {
        encodedPreferences.putString(INTEGRITY_TOKEN, integrityToken);
    }

    public void setPackageInstaller(String packageInstaller) {
        encodedPreferences.putString(PACKAGE_INSTALLER, packageInstaller);
    }

    /**
     * Written as "true" or "false", which is the form `isPaymentInitiated` reads back.
     */
    public void setPaymentInitiated(boolean paymentInitiated) {
        encodedPreferences.putString(PAYMENT_INITIATED, String.valueOf(paymentInitiated));
    }

    /**
     * Stores the object as JSON text for `getPaymentInitiationData` to parse.
     */
    public void setPaymentInitiationData(PaymentInitiationData paymentInitiationData) {
        encodedPreferences.putString(PAYMENT_INITIATION_DATA, paymentInitiationData.toJSON().toString());
    }

    /**
     * Stores the enum name, for example "UPI_INTENT", which `getPaymentMode` turns back into a
     * constant with `valueOf`.
     */
    public void setPaymentMode(PaymentMode paymentMode) {
        encodedPreferences.putString(PAYMENT_MODE, paymentMode.name());
    }

    public void setPaymentSource(String source) {
        encodedPreferences.putString(SOURCE, source);
    }

    @SuppressWarnings("unused")
    public void setStatus(@NonNull TxnState status) {
        encodedPreferences.putString(TXN_STATUS, status.name());
    }

    /**
     * Serialised to JSON by ConversionUtil; `getTheme` uses the matching converter to read it
     * back.
     */
    public void setTheme(CFTheme theme) {
        encodedPreferences.putString(CF_THEME, ConversionUtil.getJsonString(theme));
    }

    /**
     * Stores the enum name that `getEnvironment` compares against "SANDBOX".
     */
    public void storeEnvironment(CFSession.Environment environment) {
        encodedPreferences.putString(ENVIRONMENT, environment.name());
    }

    public void storeOrderId(String orderID) {
        encodedPreferences.putString(ORDER_ID, orderID);
    }

    public void storePaymentSessionID(String paymentSessionID) {
        encodedPreferences.putString(TOKEN, paymentSessionID);
    }

    public void storePaymentTrackingID(String trackingPaymentID) {
        encodedPreferences.putString("tracking_payment_id", trackingPaymentID);
    }

    public void storeTxnID(String txnID) {
        encodedPreferences.putString(TXN_ID, txnID);
    }

    public void storeURL(String url) {
        encodedPreferences.putString(URL, url);
    }

    public void storeUserID(String userID) {
        encodedPreferences.putString(USER_ID, userID);
    }
}
