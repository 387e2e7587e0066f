/*
 * Shared keys and values for the SDK: HTTP header names, the release tag, and the JSON field names
 * for config, order, customer and merchant data. It also holds the analytics and integrity
 * settings and a few small enums for modal, channel and OTP actions. Only RELEASE and
 * FAILURE_TXN_ID_LIST are built at class load; the rest are plain literals.
 */
package com.cashfree.pg.core.hidden.utils;

import com.cashfree.pg.core.BuildConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Constants {

    /**
     * Request header names; the first three are the ones CFNetworkUtil puts into its maps.
     */
    public static final String X_REQUESTED_WITH = "x-requested-with";
    public static final String X_REQUEST_ID = "x-request-id";
    public static final String X_INSTALLER_PACKAGE = "x-installer-package";
    public static final String X_INTEGRITY_TOKEN = "x-integrity-token";
    /**
     * The release tag joins a fixed SDK name and version to the build's version code, so it
     * changes with every build number.
     */
    public static final String RELEASE = "com.cashfree.pg.core@2.1.23+" + BuildConfig.VERSION_CODE;
    /**
     * Config payload keys. SDK_NAME and NAME hold the same string, so either one looks up the same
     * key.
     */
    public static final String CONFIG = "config";
    public static final String CONFIG_FEATURES = "features";
    public static final String SDK_FORCE_UPDATE_VERSION = "force_update_version_code";
    public static final String SDK_LATEST_VERSION = "latest_version_code";
    public static final String SDK_INFO = "sdk";
    public static final String SDK_NAME = "name";
    public static final String SDK_PLATFORM = "platform";
    /**
     * Feature flag keys. JSON lookups are case-sensitive, so 'autoread' and 'autoreadWeb' are
     * separate entries.
     */
    public static final String FEATURES_OTP_AUTO_READ = "autoread";
    public static final String FEATURES_OTP_AUTO_READ_WEB = "autoreadWeb";
    public static final String FEATURES_OTP = "otp";
    public static final String FEATURES_OTP_REGEX = "otpRegex";
    public static final String FEATURES_OTP_TEMPLATE = "templateUpdate";
    public static final String FEATURES_SAVED_CARD = "fetchSavedCard";
    public static final String FEATURES_QUICK_CHECKOUT = "quickCheckout";
    public static final String FEATURES_HEADLESS_OTP = "headlessOTP";
    public static final String FEATURES_CARD_SCREEN = "secureCardScreen";
    public static final String FEATURES_NFC_CARD_READ = "nfcCardRead";
    public static final String CUSTOMER = "customer";
    public static final String NAME = "name";
    public static final String LOGO = "logo";
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";
    public static final String MERCHANT = "merchant";
    public static final String ORDER = "order";
    /**
     * ORDER_ID is the plain 'id' field, separate from CF_ORDER_ID.
     */
    public static final String ORDER_ID = "id";
    public static final String CF_ORDER_ID = "cfOrderId";
    public static final String CF_ORDER_AMOUNT = "amount";
    public static final String CURRENCY = "currency";
    public static final String EXPIRY_TIME = "expiryTime";
    public static final String REFERENCE_ID = "referenceId";
    public static final String PAYMENT_MODES = "paymentModes";
    public static final String PAYMENT_MODES_UPI = "upi";
    public static final String MODE = "mode";
    public static final String UPI_INTENT = "upi_intent";
    public static final String VERIFY_COLLECT = "verify_collect";
    public static final String UPI_BLACK_LISTED = "blacklisted_apps";
    public static final String UPI_PRIORITY_APPS = "apps_priority";
    public static final String WITH_CASHFREE_LOADER_FLOW = "with_cashfree_loader_flow";
    /**
     * The only numeric value among these constants, held as a double.
     */
    public static final double EMI_ELIGIBLE_MIN_LIMIT = 2499.0;
    public static final String ANALYTIC_EVENTS = "events";
    public static final String ANALYTIC_CRASHLYTICS = "crashlytics";
    public static final String ANALYTIC_BATCH_SIZE = "batchsize";
    public static final String INTEGRITY_PROJECT_ID = "projectId";
    public static final String INTEGRITY_FLOW = "flow";
    public static final String CONFIG_INTEGRITY = "integrity";
    public static final String CONFIG_ANALYTICS = "analytics";
    public static final String API_ERROR_DATA = "api_error_data";
    /**
     * A mutable ArrayList copy, so unlike the literals it can be changed at run time. It holds the
     * two literal strings 'null' and 'undefined'.
     */
    public static final List<String> FAILURE_TXN_ID_LIST = new ArrayList<>(Arrays.asList("null", "undefined"));

    public enum ModalMode {
        PAYMENT_VERIFICATION, CARD_OTP, MOBILE_OTP, UNKNOWN
    }

    /**
     * The constants are lower case, so name() yields 'link', 'post', 'qrcode' or 'collect'
     * directly.
     */
    public enum Channel {link, post, qrcode, collect};

    public enum OTPAction {
        SUBMIT_OTP, RESEND_OTP
    }
}
