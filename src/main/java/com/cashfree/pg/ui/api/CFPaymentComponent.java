/*
 * Holds the set of payment modes a checkout offers. The builder collects modes in the order they
 * are added, a second add of the same mode has no effect, and an empty builder produces all seven
 * modes.
 */
package com.cashfree.pg.ui.api;

import java.util.LinkedHashSet;

public class CFPaymentComponent {

    public enum CFPaymentModes {
        CARD,
        UPI,
        NB,
        WALLET,
        EMI,
        PAY_LATER,
        PAYPAL
    }

    /**
     * A LinkedHashSet keeps insertion order, so add(UPI).add(CARD) stays UPI, CARD.
     */
    private final LinkedHashSet<CFPaymentModes> enabledPaymentModes;

    private CFPaymentComponent(LinkedHashSet<CFPaymentModes> enabledPaymentModes) {
        this.enabledPaymentModes = enabledPaymentModes;
    }

    public static class CFPaymentComponentBuilder {

        private final LinkedHashSet<CFPaymentModes> enabledPaymentModes;

        public CFPaymentComponentBuilder() {
            enabledPaymentModes = new LinkedHashSet<>();
        }

        public CFPaymentComponentBuilder add(CFPaymentModes mode) {
            enabledPaymentModes.add(mode);
            return this;
        }

        private void enableAllPaymentModes() {
            enabledPaymentModes.add(CFPaymentModes.CARD);
            enabledPaymentModes.add(CFPaymentModes.UPI);
            enabledPaymentModes.add(CFPaymentModes.NB);
            enabledPaymentModes.add(CFPaymentModes.WALLET);
            enabledPaymentModes.add(CFPaymentModes.EMI);
            enabledPaymentModes.add(CFPaymentModes.PAY_LATER);
            enabledPaymentModes.add(CFPaymentModes.PAYPAL);
        }

        /**
         * If nothing was added, every mode is enabled in enum order, CARD through PAYPAL.
         */
        public CFPaymentComponent build() {
            if (enabledPaymentModes.isEmpty()) {
                enableAllPaymentModes();
            }
            return new CFPaymentComponent(enabledPaymentModes);
        }
    }

    /**
     * Returns the stored set itself, not a copy.
     */
    public LinkedHashSet<CFPaymentModes> getEnabledPaymentModes() {
        return enabledPaymentModes;
    }
}
