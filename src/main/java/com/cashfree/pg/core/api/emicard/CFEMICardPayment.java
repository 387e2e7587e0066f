package com.cashfree.pg.core.api.emicard;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;

/**
 * An EMI CARD payment: the session and the CFEMICard it is paid with.
 */
public final class CFEMICardPayment extends CFPayment {
    private final CFEMICard cfEmiCard;
    private final boolean saveCardDetail;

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
        return "EMI CARD Payment Details\n" + getCfSession().getDescription() + "\n" + cfEmiCard.getDescription();
    }
}
