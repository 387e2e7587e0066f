/*
 * A payment that carries one CFCard alongside the shared CFPayment settings and a flag asking for
 * the card to be saved. CFCardPaymentBuilder refuses to build without a session or a card,
 * throwing the matching CFError exception, while the save flag defaults to false. The base
 * constructor then sets up the theme and source tag. getDescription nests the session and card
 * descriptions between dashed rules.
 */
package com.cashfree.pg.core.api.card;

import androidx.annotation.NonNull;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;

public final class CFCardPayment extends CFPayment {

    private final CFCard cfCard;
    private final boolean saveCardDetail;

    /**
     * Calls the base constructor first, which builds the default theme and the source tag before
     * the card fields are stored.
     */
    public CFCardPayment(CFSession session, CFCard cfCard, boolean saveCardDetail) {
        super(session);

        this.cfCard = cfCard;
        this.saveCardDetail = saveCardDetail;
    }

    public CFCard getCfCard() {
        return this.cfCard;
    }

    @Override
    public String getDescription() {
        return "Card Payment Details" + "\n" +
                "---------------" + "\n" +
                (getCfSession().getDescription() + "\n") +
                (cfCard.getDescription() + "\n") +
                "---------------";
    }

    public boolean isSaveCardDetail() {
        return saveCardDetail;
    }

    public static final class CFCardPaymentBuilder {
        private CFSession cfSession;
        private CFCard cfCard;
        private boolean saveCardDetail = false;

        /**
         * The session is checked before the card, so when both are missing the session error is
         * thrown.
         */
        public CFCardPayment build() throws CFInvalidArgumentException {
            if (cfSession == null) {
                throw CFError.SESSION_OBJECT_MISSING.getException();
            }

            if (cfCard == null) {
                throw CFError.CARD_OBJECT_MISSING.getException();
            }

            return new CFCardPayment(cfSession, cfCard, saveCardDetail);
        }

        public CFCardPaymentBuilder setCard(@NonNull CFCard cfCard) {
            this.cfCard = cfCard;
            return this;
        }

        public CFCardPaymentBuilder setSaveCardDetail(boolean saveCardDetail) {
            this.saveCardDetail = saveCardDetail;
            return this;
        }

        public CFCardPaymentBuilder setSession(@NonNull CFSession cfSession) {
            this.cfSession = cfSession;
            return this;
        }

    }
}
