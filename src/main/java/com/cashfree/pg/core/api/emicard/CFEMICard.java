package com.cashfree.pg.core.api.emicard;

import com.cashfree.pg.base.IDescription;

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
        return "CFEMICard\nchannel : " + channel + "\nbank : " + cardBankName + "\ntenure : " + emiTenure;
    }
}
