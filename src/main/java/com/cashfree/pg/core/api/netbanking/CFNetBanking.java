/*
 * Holds the channel and bank code of a net-banking payment, which getDescription prints one per
 * line. CFNetBankingBuilder builds it and rejects a missing bank code with the matching CFError
 * exception. The builder has no channel setter, so every instance it builds carries the name of
 * Constants.Channel.link.
 */
package com.cashfree.pg.core.api.netbanking;

import com.cashfree.pg.base.IDescription;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;
import com.cashfree.pg.core.hidden.utils.Constants;

/**
 * The bank a net-banking payment goes through.
 */
public final class CFNetBanking implements IDescription {
    private final String channel;
    private final int bankCode;

    /**
     * The constructor checks nothing; only build rejects a bank code of 0 or less.
     */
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

    public static final class CFNetBankingBuilder {
        private String channel = Constants.Channel.link.name();
        private int bankCode;

        /**
         * Bank codes are positive, so 0 (never set) counts as missing.
         */
        public CFNetBanking build() throws CFInvalidArgumentException {
            // Negative codes fail too: setBankCode(-3) throws just as a builder whose code was
            // never set does.
            if (bankCode <= 0) {
                throw CFError.NB_BANK_CODE_MISSING.getException();
            }
            return new CFNetBanking(channel, bankCode);
        }

        public CFNetBankingBuilder setBankCode(int bankCode) {
            this.bankCode = bankCode;
            return this;
        }
    }
}
