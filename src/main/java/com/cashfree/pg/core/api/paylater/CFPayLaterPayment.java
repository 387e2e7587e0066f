/*
 * Pairs a session with a CFPayLater as one payment. CFPayLaterPaymentBuilder builds it only once
 * both are set and otherwise throws the matching CFError exception. getDescription stacks a
 * heading, the session's description and the pay-later description on new lines.
 */
package com.cashfree.pg.core.api.paylater;

import androidx.annotation.NonNull;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;

/**
 * A PAY LATER payment: the session and the CFPayLater it is paid with.
 */
public final class CFPayLaterPayment extends CFPayment {
    private final CFPayLater cfPayLater;

    /**
     * Unlike the builder, the constructor accepts either part as null.
     */
    public CFPayLaterPayment(CFSession cfSession, CFPayLater cfPayLater) {
        super(cfSession);
        this.cfPayLater = cfPayLater;
    }

    public CFPayLater getCfPayLater() {
        return cfPayLater;
    }

    @Override
    public String getDescription() {
        return "PAY LATER Payment Details\n" + getCfSession().getDescription() + "\n" + cfPayLater.getDescription();
    }

    public static final class CFPayLaterPaymentBuilder {
        private CFSession cfSession;
        private CFPayLater cfPayLater;

        public CFPayLaterPayment build() throws CFInvalidArgumentException {
            // The session is checked first, so an empty builder reports the missing session rather
            // than the missing pay-later object.
            if (cfSession == null) {
                throw CFError.SESSION_OBJECT_MISSING.getException();
            }
            if (cfPayLater == null) {
                throw CFError.PAY_LATER_OBJECT_MISSING.getException();
            }
            return new CFPayLaterPayment(cfSession, cfPayLater);
        }

        public CFPayLaterPaymentBuilder setCfPayLater(@NonNull CFPayLater cfPayLater) {
            this.cfPayLater = cfPayLater;
            return this;
        }

        public CFPayLaterPaymentBuilder setSession(@NonNull CFSession cfSession) {
            this.cfSession = cfSession;
            return this;
        }
    }
}
