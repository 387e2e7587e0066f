/*
 * Immutable card details, created only through CFCardBuilder, which validates the fields and picks
 * one of two shapes. When an instrument id is set, only the CVV is required and every other field
 * is passed through as given. Otherwise the card number (unless the cfCard flag is on), holder
 * name, expiry month, expiry year and CVV are required, and the instrument id is stored as null.
 * Each failed check throws the matching CFError exception. getDescription renders the fields as a
 * multi-line block.
 */
package com.cashfree.pg.core.api.card;

import androidx.annotation.NonNull;

import com.cashfree.pg.base.IDescription;
import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;
import com.cashfree.pg.core.hidden.utils.Constants;

public final class CFCard implements IDescription {

    private final String channel;

    private final String cardNumber;

    private final String cardHolderName;

    private final String cardExpiryMM;

    private final String cardExpiryYY;

    private final String cardCvv;

    private final String instrumentId;

    public String getCardCvv() {
        return cardCvv;
    }

    public String getCardExpiryMonth() {
        return cardExpiryMM;
    }

    public String getCardExpiryYear() {
        return cardExpiryYY;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public String getDescription() {
        // Prints each field on its own line between dashed rules; a null field appears as the text
        // null through string concatenation.
        return "CARD DETAILS" + "\n" +
                "------------" + "\n" +
                "Card Number: " + cardNumber + "\n" +
                "Card Holder Name: " + cardHolderName + "\n" +
                "Card Expiry Month: " + cardExpiryMM + "\n" +
                "Card Expiry Year: " + cardExpiryYY + "\n" +
                "Card CVV: " +
                cardCvv +
                "\n" + "------------";
    }

    public String getInstrumentId() {
        return instrumentId;
    }

    /**
     * Private, so instances come only from CFCardBuilder.build, which has already checked the
     * required fields.
     */
    private CFCard(String channel,
                   String cardNumber,
                   String cardHolderName,
                   String cardExpiryMM,
                   String cardExpiryYY,
                   String cardCvv,
                   String instrumentId) {
        this.channel = channel;
        this.cardNumber = cardNumber;
        this.cardHolderName = cardHolderName;
        this.cardExpiryMM = cardExpiryMM;
        this.cardExpiryYY = cardExpiryYY;
        this.cardCvv = cardCvv;
        this.instrumentId = instrumentId;
    }

    public static final class CFCardBuilder {
        private String cardNumber;

        private String cardHolderName;

        private String cardExpiryMM;

        private String cardExpiryYY;

        private String cardCvv;

        private String instrumentId;

        /**
         * When true, build skips the card number check, so a card can be built without a number.
         */
        private boolean cfCard = false;

        /**
         * Defaults to the name of Constants.Channel.post when setChannel is not called; build
         * never checks this value.
         */
        private String channel = Constants.Channel.post.name();

        /**
         * Checks run in a fixed order and the first failure wins. For example, with cfCard false
         * and both number and holder name empty, the number error is thrown.
         */
        public CFCard build() throws CFInvalidArgumentException {
            // Instrument path: a non-empty instrument id skips every check except the CVV.
            if (!CFTextUtil.isEmpty(instrumentId)) {
                if (CFTextUtil.isEmpty(cardCvv)) {
                    throw CFError.CARD_CVV_MISSING.getException();
                }

                return new CFCard(
                        channel,
                        cardNumber,
                        cardHolderName,
                        cardExpiryMM,
                        cardExpiryYY,
                        cardCvv,
                        instrumentId
                );
            }

            // Fails only when both hold: cfCard is false and the number is empty.
            if (!cfCard && CFTextUtil.isEmpty(cardNumber)) {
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

            // The instrument id is known to be empty here, so null is stored instead of the raw
            // value.
            return new CFCard(
                    channel,
                    cardNumber,
                    cardHolderName,
                    cardExpiryMM,
                    cardExpiryYY,
                    cardCvv,
                    null);
        }

        /**
         * The setters only store values; nothing is validated until build.
         */
        public CFCardBuilder setCVV(@NonNull String cardCvv) {
            this.cardCvv = cardCvv;
            return this;
        }

        public CFCardBuilder setCardExpiryMonth(@NonNull String cardExpiryMM) {
            this.cardExpiryMM = cardExpiryMM;
            return this;
        }

        public CFCardBuilder setCardExpiryYear(@NonNull String cardExpiryYY) {
            this.cardExpiryYY = cardExpiryYY;
            return this;
        }

        public CFCardBuilder setCardHolderName(@NonNull String cardHolderName) {
            this.cardHolderName = cardHolderName;
            return this;
        }

        public CFCardBuilder setCardNumber(@NonNull String cardNumber) {
            this.cardNumber = cardNumber;
            return this;
        }

        public CFCardBuilder setCfCard(boolean cfCard) {
            this.cfCard = cfCard;
            return this;
        }

        public CFCardBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public CFCardBuilder setInstrumentId(@NonNull String instrumentId) {
            this.instrumentId = instrumentId;
            return this;
        }
    }
}
