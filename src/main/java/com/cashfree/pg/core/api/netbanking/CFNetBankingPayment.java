package com.cashfree.pg.core.api.netbanking;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;

/**
 * A NET BANKING payment: the session and the CFNetBanking it is paid with.
 */
public final class CFNetBankingPayment extends CFPayment {
    private final CFNetBanking cfNetBanking;

    public CFNetBankingPayment(CFSession cfSession, CFNetBanking cfNetBanking) {
        super(cfSession);
        this.cfNetBanking = cfNetBanking;
    }

    public CFNetBanking getCfNetBanking() {
        return cfNetBanking;
    }

    @Override
    public String getDescription() {
        return "NET BANKING Payment Details\n" + getCfSession().getDescription() + "\n" + cfNetBanking.getDescription();
    }
}
