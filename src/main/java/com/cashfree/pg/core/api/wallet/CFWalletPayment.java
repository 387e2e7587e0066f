/*
 * A payment request that pairs a CFSession, held by the CFPayment base, with a CFWallet.
 * CFWalletPaymentBuilder collects both, and build() rejects a missing one before constructing.
 * getDescription nests the session and wallet descriptions between border lines.
 */
package com.cashfree.pg.core.api.wallet;

import androidx.annotation.NonNull;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;

public final class CFWalletPayment extends CFPayment {

    private final CFWallet cfWallet;

    public CFWalletPayment(CFSession cfSession, CFWallet cfWallet) {
        super(cfSession);
        this.cfWallet = cfWallet;
    }

    public CFWallet getCfWallet() {
        return cfWallet;
    }

    @Override
    public String getDescription() {
        // Dereferences both the session and the wallet, so both must be non-null, which build()
        // ensures.
        return "WALLET Payment Details\n" +
                "---------------\n" +
                getCfSession().getDescription() + "\n" +
                cfWallet.getDescription() + "\n" +
                "---------------";
    }

    public static final class CFWalletPaymentBuilder {

        private CFWallet cfWallet;
        private CFSession cfSession;

        public CFWalletPayment build() throws CFInvalidArgumentException {
            // Session is checked first, so with neither set the error is SESSION_OBJECT_MISSING.
            if (cfSession == null) {
                throw CFError.SESSION_OBJECT_MISSING.getException();
            }

            if (cfWallet == null) {
                throw CFError.WALLET_OBJECT_MISSING.getException();
            }

            return new CFWalletPayment(cfSession, cfWallet);
        }

        public CFWalletPaymentBuilder setCfWallet(@NonNull CFWallet cfWallet) {
            this.cfWallet = cfWallet;
            return this;
        }

        public CFWalletPaymentBuilder setSession(@NonNull CFSession cfSession) {
            this.cfSession = cfSession;
            return this;
        }
    }

}
