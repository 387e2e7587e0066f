package com.cashfree.pg.core.api.webcheckout;

import androidx.annotation.NonNull;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;

/**
 * The CFWebCheckoutPayment class represents a payment transaction using the CFWebCheckout service in the CFSDK.
 * It extends the CFPayment class to leverage its payment functionality.
 *
 * <p>Instances of CFWebCheckoutPayment can be created using the CFWebCheckoutPaymentBuilder class.
 *
 * @see CFPayment
 */
public final class CFWebCheckoutPayment extends CFPayment {

    /**
     * The CFWebCheckoutPaymentBuilder class facilitates the construction of CFWebCheckoutPayment instances using the builder pattern.
     * It allows for optional customization of the theme and provides a build method to create the final CFWebCheckoutPayment object.
     * Example :-
     * CFWebCheckoutTheme theme = new CFWebCheckoutTheme.CFWebCheckoutThemeBuilder()
     * .setNavigationBarBackgroundColor("#6A3FD3")
     * .setNavigationBarTextColor("#FFFFFF")
     * .build();
     * <p>
     * CFSession session = new CFSession
     * .CFSessionBuilder()
     * .setEnvironment(Environment.SANDBOX)
     * .setPaymentSessionId(paymentSessionId)
     * .setOrderId(orderId)
     * .build();
     * <p>
     * CFWebCheckoutPayment webCheckoutPayment = new CFWebCheckoutPayment
     * .CFWebCheckoutPaymentBuilder()
     * .setSession(session)
     * .setCFWebCheckoutUITheme(theme)
     * .build();
     */
    public static final class CFWebCheckoutPaymentBuilder {

        private CFSession cfSession;
        private CFWebCheckoutTheme cfTheme;

        /**
         * Throws SESSION_OBJECT_MISSING when no session was set. The theme is optional because a
         * default one is built here.
         */
        public CFWebCheckoutPayment build() throws CFInvalidArgumentException {
            if (cfSession == null) {
                throw CFError.SESSION_OBJECT_MISSING.getException();
            }

            // The default theme is stored back into the builder, so later build() calls reuse the
            // same theme instance.
            if (cfTheme == null) {
                cfTheme = new CFWebCheckoutTheme.CFWebCheckoutThemeBuilder().build();
            }

            return new CFWebCheckoutPayment(cfSession, cfTheme);
        }

        /**
         * Sets the web checkout theme for the checkout experience.
         *
         * @param cfTheme Theme configuration for the checkout payment.
         * @return The builder instance.
         */
        public CFWebCheckoutPaymentBuilder setCFWebCheckoutUITheme(@NonNull CFWebCheckoutTheme cfTheme) {
            this.cfTheme = cfTheme;
            return this;
        }

        /**
         * Sets the payment and order information for the checkout.
         *
         * @param cfSession The session object containing payment and order details.
         * @return The builder instance.
         */
        public CFWebCheckoutPaymentBuilder setSession(@NonNull CFSession cfSession) {
            this.cfSession = cfSession;
            return this;
        }
    }


    /**
     * Creates a web checkout payment with the given session and theme.
     *
     * @param cfSession The CFSession object for the checkout payment.
     * @param cfTheme   The theme applied to the checkout.
     */
    public CFWebCheckoutPayment(CFSession cfSession, CFTheme cfTheme) {
        // The constructor does not check for null. The session check exists only in the builder's
        // build().
        super(cfSession);
        setTheme(cfTheme);
        setCfSDKFlavour(CFSDKFlavour.WEB_CHECKOUT);
    }

    /**
     * Returns whatever CFTheme was passed to the constructor, which need not be a
     * CFWebCheckoutTheme.
     */
    public CFTheme getCFWebCheckoutUIConfiguration() {
        return getTheme();
    }

    @NonNull
    @Override
    public String getDescription() {
        // Wraps the session's own description between dashed lines, so getCfSession() must return
        // non-null here.
        return "Native Checkout Payment Details\n" +
                "---------------\n" +
                getCfSession().getDescription() +
                "\n---------------";
    }

}
