package com.cashfree.pg.core.api.paylater;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;

/**
 * A PAY LATER payment: the session and the CFPayLater it is paid with.
 */
public final class CFPayLaterPayment extends CFPayment {
    private final CFPayLater cfPayLater;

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
}
