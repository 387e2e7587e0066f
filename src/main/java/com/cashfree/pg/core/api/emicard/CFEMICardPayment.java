/*
 * Pairs a payment session with an EMI card as a CFPayment, created through a builder that checks
 * both are present. getDescription joins the session's and the card's own descriptions under a
 * header.
 */
package com.cashfree.pg.core.api.emicard;

import androidx.annotation.NonNull;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;

/**
 * An EMI CARD payment: the session and the CFEMICard it is paid with.
 */
public final class CFEMICardPayment extends CFPayment {
    private final CFEMICard cfEmiCard;
    private final boolean saveCardDetail;

    /**
     * saveCardDetail is fixed at construction; the builder always passes false.
     */
    public CFEMICardPayment(CFSession cfSession, CFEMICard cfEmiCard, boolean saveCardDetail) {
        super(cfSession);
        this.cfEmiCard = cfEmiCard;
        this.saveCardDetail = saveCardDetail;
    }

    public CFEMICard getCfEmiCard() {
        return cfEmiCard;
    }

    public boolean isSaveCardDetail() {
        return saveCardDetail;
    }

    @Override
    public String getDescription() {
        // The result is a header line, then the session's description, then the card's, separated
        // by newlines.
        return "EMI CARD Payment Details\n" + getCfSession().getDescription() + "\n" + cfEmiCard.getDescription();
    }

    public static final class CFEMICardPaymentBuilder {
        private CFSession cfSession;
        private CFEMICard cfEmiCard;

        /**
         * The session is checked before the card. Card details of an EMI payment are not saved.
         */
        public CFEMICardPayment build() throws CFInvalidArgumentException {
            if (cfSession == null) {
                throw CFError.SESSION_OBJECT_MISSING.getException();
            }
            if (cfEmiCard == null) {
                throw CFError.EMICARD_OBJECT_MISSING.getException();
            }
            return new CFEMICardPayment(cfSession, cfEmiCard, false);
        }

        /**
         * Both setters only store the reference; the null checks happen in build.
         */
        public CFEMICardPaymentBuilder setCard(@NonNull CFEMICard cfEmiCard) {
            this.cfEmiCard = cfEmiCard;
            return this;
        }

        public CFEMICardPaymentBuilder setSession(@NonNull CFSession cfSession) {
            this.cfSession = cfSession;
            return this;
        }
    }
}
