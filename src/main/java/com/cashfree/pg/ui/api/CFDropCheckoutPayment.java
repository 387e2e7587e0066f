/*
 * Describes a drop-checkout payment as a session together with the enabled payment modes and a
 * theme, and tags it with the DROP SDK flavour. Its builder requires a session and fills in
 * defaults for the other two values.
 */
package com.cashfree.pg.ui.api;

import androidx.annotation.NonNull;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;

public final class CFDropCheckoutPayment extends CFPayment {

    private final CFPaymentComponent cfPaymentComponent;

    public CFDropCheckoutPayment(CFSession cfSession, CFPaymentComponent cfPaymentComponent, CFTheme theme) {
        super(cfSession);
        this.cfPaymentComponent = cfPaymentComponent;
        this.setTheme(theme);
        this.setCfSDKFlavour(CFSDKFlavour.DROP);
    }

    /**
     * The text is the session's own description placed between dashed separator lines.
     */
    @Override
    public String getDescription() {
        return "Native Checkout Payment Details"
                + "\n---------------" + "\n"
                + this.getCfSession().getDescription() + "\n"
                + "---------------";
    }

    /**
     * Returns the same theme that was passed to the constructor.
     */
    public CFTheme getCFNativeCheckoutUIConfiguration() {
        return getTheme();
    }

    public CFPaymentComponent getCfuiPaymentModes() {
        return cfPaymentComponent;
    }

    public static final class CFDropCheckoutPaymentBuilder {
        private CFSession cfSession;
        private CFPaymentComponent cfPaymentComponent;
        private CFTheme cfTheme;

        public CFDropCheckoutPaymentBuilder() {
        }

        public CFDropCheckoutPaymentBuilder setSession(@NonNull CFSession cfSession) {
            this.cfSession = cfSession;
            return this;
        }

        public CFDropCheckoutPaymentBuilder setCFUIPaymentModes(CFPaymentComponent cfPaymentComponent) {
            this.cfPaymentComponent = cfPaymentComponent;
            return this;
        }

        public CFDropCheckoutPaymentBuilder setCFNativeCheckoutUITheme(@NonNull CFTheme cfTheme) {
            this.cfTheme = cfTheme;
            return this;
        }

        /**
         * A missing session throws the SESSION_OBJECT_MISSING exception. A missing component
         * becomes an empty builder's result, which enables every mode, and a missing theme becomes
         * a default-built theme.
         */
        public CFDropCheckoutPayment build() throws CFInvalidArgumentException {
            if (cfSession == null) {
                throw CFError.SESSION_OBJECT_MISSING.getException();
            }

            if (cfPaymentComponent == null) {
                cfPaymentComponent = new CFPaymentComponent.CFPaymentComponentBuilder().build();
            }

            if (cfTheme == null) {
                cfTheme = new CFTheme.CFThemeBuilder().build();
            }

            return new CFDropCheckoutPayment(cfSession, cfPaymentComponent, cfTheme);
        }
    }
}
