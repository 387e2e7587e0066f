package com.cashfree.pg.core.api.netbanking;

import com.cashfree.pg.base.IDescription;

/**
 * The bank a net-banking payment goes through.
 */
public final class CFNetBanking implements IDescription {
    private final String channel;
    private final int bankCode;

    public CFNetBanking(String channel, int bankCode) {
        this.channel = channel;
        this.bankCode = bankCode;
    }

    public String getChannel() {
        return channel;
    }

    public int getBankCode() {
        return bankCode;
    }

    @Override
    public String getDescription() {
        return "CFNetBanking" + "\nchannel : " + channel + "\nbankCode : " + bankCode;
    }
}
