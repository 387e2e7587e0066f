package com.cashfree.pg.ui.api.upi.intent;

import androidx.annotation.NonNull;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;

/**
 * Class containing all the fields needed to start the UPI Payment.
 */
public final class CFUPIIntentCheckoutPayment extends CFPayment {

    private final CFUPIIntentCheckout cfupiIntentCheckout;

    private final CFIntentTheme intentTheme;

    /**
     * After build() this is never null; it falls back to a checkout with a null ordered list.
     */
    public CFUPIIntentCheckout getCfUPI() {
        return cfupiIntentCheckout;
    }

    @Override
    public String getDescription() {
        // This also builds the checkout's description, which walks its ordered list.
        return "UPI Payment Details\n" +
                "---------------\n" +
                getCfSession().getDescription() + "\n" +
                cfupiIntentCheckout.getDescription() + "\n" +
                "---------------";
    }

    public CFIntentTheme getIntentTheme() {
        return intentTheme;
    }

    /**
     * Builds the object of type CFUPIIntentCheckoutPayment
     */
    public static final class CFUPIIntentPaymentBuilder {
        /**
         * Object of type CFSession containing the
         * parameters created in the new order api. This is a
         * mandatory field.
         */
        private CFSession cfSession;

        /**
         * Object of type CFUPIIntentCheckout containing the
         * parameters to open the intent. this is optional field.
         */
        private CFUPIIntentCheckout cfUPIIntentCheckout;

        private CFIntentTheme cfIntentTheme;

        public CFUPIIntentPaymentBuilder setCfUPIIntentCheckout(@NonNull CFUPIIntentCheckout cfUPIIntentCheckout) {
            this.cfUPIIntentCheckout = cfUPIIntentCheckout;
            return this;
        }


        /**
         * Sets the {@link CFIntentTheme}
         *
         * @param cfIntentTheme CFTheme to customise the color
         * @return CFUPIIntentPaymentBuilder
         */
        public CFUPIIntentPaymentBuilder setCfIntentTheme(@NonNull CFIntentTheme cfIntentTheme) {
            this.cfIntentTheme = cfIntentTheme;
            return this;
        }

        /**
         * Sets the Session object.
         *
         * @param cfSession session containing all the data in the new order api.
         * @return {@link CFUPIIntentPaymentBuilder}
         */
        public CFUPIIntentPaymentBuilder setSession(@NonNull CFSession cfSession) {
            this.cfSession = cfSession;
            return this;
        }

        /**
         * Builds a CFUPIIntentCheckoutPayment object
         *
         * @return the CFUPIIntentCheckoutPayment object
         */
        public CFUPIIntentCheckoutPayment build() throws CFInvalidArgumentException {
            // The session is the only mandatory field. It is checked first, so a missing session
            // throws before any default is built.
            if (cfSession == null) {
                throw CFError.SESSION_OBJECT_MISSING.getException();
            }

            if (cfUPIIntentCheckout == null) {
                // The default checkout has a null ordered list, which means no preferred app
                // order.
                cfUPIIntentCheckout = new CFUPIIntentCheckout.CFUPIIntentBuilder().build();
            }

            if (cfIntentTheme == null) {
                // The default theme uses the builder's default colours. Its build() can still
                // throw, and that exception propagates from here.
                cfIntentTheme = new CFIntentTheme.CFIntentThemeBuilder().build();
            }

            return new CFUPIIntentCheckoutPayment(cfSession, cfUPIIntentCheckout, cfIntentTheme);
        }
    }

    private CFUPIIntentCheckoutPayment(CFSession cfSession,
                                       CFUPIIntentCheckout cfupiIntentCheckout,
                                       @NonNull CFIntentTheme intentTheme) {
        super(cfSession);
        this.cfupiIntentCheckout = cfupiIntentCheckout;
        this.intentTheme = intentTheme;
        // The theme is kept in this class and also passed to the base class, so both see the same
        // colours.
        setTheme(intentTheme);
        // This marks the payment as the INTENT flavour of the SDK.
        setCfSDKFlavour(CFSDKFlavour.INTENT);
    }
}
