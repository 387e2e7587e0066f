/*
 * Pairs a session with a CFNetBanking as one payment. CFNetBankingPaymentBuilder refuses to build
 * it until both are set. getDescription stacks a heading, the session's description and the bank's
 * description on separate lines.
 */
package com.cashfree.pg.core.api.netbanking;

import androidx.annotation.NonNull;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;

/**
 * A NET BANKING payment: the session and the CFNetBanking it is paid with.
 */
public final class CFNetBankingPayment extends CFPayment {
    private final CFNetBanking cfNetBanking;

    /**
     * No checks happen here; build is the path that validates both parts.
     */
    public CFNetBankingPayment(CFSession cfSession, CFNetBanking cfNetBanking) {
        super(cfSession);
        this.cfNetBanking = cfNetBanking;
    }

    public CFNetBanking getCfNetBanking() {
        return cfNetBanking;
    }

    @Override
    public String getDescription() {
        // getCfSession comes from CFPayment, and each part supplies its own multi-line text.
        return "NET BANKING Payment Details\n" + getCfSession().getDescription() + "\n" + cfNetBanking.getDescription();
    }

    public static final class CFNetBankingPaymentBuilder {
        private CFSession cfSession;
        private CFNetBanking cfNetBanking;

        public CFNetBankingPayment build() throws CFInvalidArgumentException {
            // The session is checked first, so a builder with neither part set throws the session
            // error, not the net-banking one.
            if (cfSession == null) {
                throw CFError.SESSION_OBJECT_MISSING.getException();
            }
            if (cfNetBanking == null) {
                throw CFError.NETBANKING_OBJECT_MISSING.getException();
            }
            return new CFNetBankingPayment(cfSession, cfNetBanking);
        }

        public CFNetBankingPaymentBuilder setCfNetBanking(@NonNull CFNetBanking cfNetBanking) {
            this.cfNetBanking = cfNetBanking;
            return this;
        }

        public CFNetBankingPaymentBuilder setSession(@NonNull CFSession cfSession) {
            this.cfSession = cfSession;
            return this;
        }
    }
}
