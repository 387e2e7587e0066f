/*
 * Holds the card, bank and tenure of an EMI payment as an immutable value that its nested builder
 * creates and checks. The builder collects each field through chained setters. build refuses to
 * create a card until every text field passes CFTextUtil.isEmpty and the tenure is positive.
 * getDescription reports only channel, bank and tenure, so the card number, holder name, expiry
 * and CVV stay out of the text.
 */
package com.cashfree.pg.core.api.emicard;

import androidx.annotation.NonNull;

import com.cashfree.pg.base.IDescription;
import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;
import com.cashfree.pg.core.hidden.utils.Constants;

/**
 * Card details of an EMI payment with the bank and tenure it is split over.
 */
public final class CFEMICard implements IDescription {
    private final String channel;
    private final String cardNumber;
    private final String cardHolderName;
    private final String cardExpiryMonth;
    private final String cardExpiryYear;
    private final String cardCvv;
    private final String cardBankName;
    private final int emiTenure;

    public CFEMICard(String channel, String cardNumber, String cardHolderName, String cardExpiryMonth,
                     String cardExpiryYear, String cardCvv, String cardBankName, int emiTenure) {
        this.channel = channel;
        this.cardNumber = cardNumber;
        this.cardHolderName = cardHolderName;
        this.cardExpiryMonth = cardExpiryMonth;
        this.cardExpiryYear = cardExpiryYear;
        this.cardCvv = cardCvv;
        this.cardBankName = cardBankName;
        this.emiTenure = emiTenure;
    }

    public String getChannel() {
        return channel;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getCardExpiryMonth() {
        return cardExpiryMonth;
    }

    public String getCardExpiryYear() {
        return cardExpiryYear;
    }

    public String getCardCvv() {
        return cardCvv;
    }

    public String getCardBankName() {
        return cardBankName;
    }

    public int getEmiTenure() {
        return emiTenure;
    }

    @Override
    public String getDescription() {
        // For example, channel "post", bank "ABC" and tenure 6 give "CFEMICard\nchannel :
        // post\nbank : ABC\ntenure : 6".
        return "CFEMICard\nchannel : " + channel + "\nbank : " + cardBankName + "\ntenure : " + emiTenure;
    }

    public static final class CFEMICardBuilder {
        /**
         * No setter changes the channel, so every card this builder creates carries the name of
         * the post channel constant.
         */
        private String channel = Constants.Channel.post.name();
        private String cardNumber;
        private String cardHolderName;
        private String cardExpiryMM;
        private String cardExpiryYY;
        private String cardCvv;
        private String bankName;
        /**
         * Stays at 0 when setEMITenure is never called, and build rejects 0.
         */
        private int emiTenure;

        /**
         * Checks the fields in the order of CFCard's builder, then the bank and the tenure; the
         * first one missing is the error thrown.
         */
        public CFEMICard build() throws CFInvalidArgumentException {
            // Because the checks run in a fixed order, a builder missing both the number and the
            // CVV reports CARD_NUMBER_MISSING.
            if (CFTextUtil.isEmpty(cardNumber)) {
                throw CFError.CARD_NUMBER_MISSING.getException();
            }
            if (CFTextUtil.isEmpty(cardHolderName)) {
                throw CFError.CARD_HOLDER_NAME_MISSING.getException();
            }
            if (CFTextUtil.isEmpty(cardExpiryMM)) {
                throw CFError.CARD_EXPIRY_MONTH_MISSING.getException();
            }
            if (CFTextUtil.isEmpty(cardExpiryYY)) {
                throw CFError.CARD_EXPIRY_YEAR_MISSING.getException();
            }
            if (CFTextUtil.isEmpty(cardCvv)) {
                throw CFError.CARD_CVV_MISSING.getException();
            }
            if (CFTextUtil.isEmpty(bankName)) {
                throw CFError.CARD_BANK_NAME_MISSING.getException();
            }
            // Zero and negative tenures are both rejected; for example, an unset tenure of 0
            // throws CARD_EMI_TENURE_MISSING. Any positive value passes without further checks.
            if (emiTenure <= 0) {
                throw CFError.CARD_EMI_TENURE_MISSING.getException();
            }
            // The arguments follow the constructor's order, with the builder's cardExpiryMM,
            // cardExpiryYY and bankName going into the card's expiry and bank fields.
            return new CFEMICard(channel, cardNumber, cardHolderName, cardExpiryMM, cardExpiryYY, cardCvv, bankName, emiTenure);
        }

        /**
         * Setters only store the value; nothing is checked until build, and a later call
         * overwrites an earlier one.
         */
        public CFEMICardBuilder setCardNumber(@NonNull String cardNumber) {
            this.cardNumber = cardNumber;
            return this;
        }

        public CFEMICardBuilder setCardHolderName(@NonNull String cardHolderName) {
            this.cardHolderName = cardHolderName;
            return this;
        }

        public CFEMICardBuilder setCardExpiryMonth(@NonNull String cardExpiryMM) {
            this.cardExpiryMM = cardExpiryMM;
            return this;
        }

        public CFEMICardBuilder setCardExpiryYear(@NonNull String cardExpiryYY) {
            this.cardExpiryYY = cardExpiryYY;
            return this;
        }

        public CFEMICardBuilder setCVV(@NonNull String cardCvv) {
            this.cardCvv = cardCvv;
            return this;
        }

        public CFEMICardBuilder setBankName(@NonNull String bankName) {
            this.bankName = bankName;
            return this;
        }

        public CFEMICardBuilder setEMITenure(int emiTenure) {
            this.emiTenure = emiTenure;
            return this;
        }
    }
}
