/*
 * Card input helpers. They group a typed card number into blocks of four while keeping the cursor
 * in place, strip spaces, and detect the card type by trying each candidate pattern in a fixed
 * order. They also look a type up by name and check an MM/YY expiry against the current month.
 * Formatting returns a CardFormatResult so the caller can tell whether to rewrite the field and
 * where to put the cursor.
 */
package com.cashfree.pg.core.hidden.utils;

import com.cashfree.pg.base.util.CFTextUtil;

import java.util.Calendar;

public class CardUtil {

    /**
     * Order matters: getCardType returns the first type whose pattern matches, and
     * getCardTypeByName searches this same list.
     */
    private final static CardType[] validCardTypes = {
            CardType.VISA,
            CardType.MASTERCARD,
            CardType.RUPAY,
            CardType.DISCOVER,
            CardType.AMEX,
            CardType.DINERSCLUB,
            CardType.JCB,
            CardType.UNKNOWN,
            CardType.EMPTY
    };
    public static CardFormatResult getCardNumberFormatted(final String cardNumber, final int cursorPosition) {

        if (CFTextUtil.isEmpty(cardNumber)) {
            // Empty input comes back unchanged, with isUpdated false and the cursor at its end.
            return new CardFormatResult(cardNumber, cardNumber, false, cardNumber.length());
        }

        // Only whitespace is removed; any other characters stay and are grouped as if they were
        // digits.
        final String digits = cardNumber.replaceAll("\\s", "");

        final StringBuilder formatted = new StringBuilder();
        final int length = digits.length();

        // Builds up to four groups of four, so only the first 16 characters are kept. For example,
        // '411111111' becomes '4111 1111 1'.
        formatted.append(digits, 0, Math.min(4, length));

        if (length > 4) {
            formatted.append(" ");
            formatted.append(digits, 4, Math.min(8, length));
        }

        if (length > 8) {
            formatted.append(" ");
            formatted.append(digits, 8, Math.min(12, length));
        }

        if (length > 12) {
            formatted.append(" ");
            formatted.append(digits, 12, Math.min(16, length));
        }

        String cardNumberFormatted = formatted.toString();

        // If the cursor was at the end of the raw input, it moves to the end of the formatted
        // text; in the example above, 9 becomes 11. A cursor anywhere else is kept as given.
        return new CardFormatResult(cardNumberFormatted, cardNumber, !cardNumberFormatted.equals(cardNumber), cursorPosition == cardNumber.length() ? cardNumberFormatted.length() : cursorPosition);
    }

    public static String getCardNumberSanitised(final String cardNumber) {
        if (CFTextUtil.isEmpty(cardNumber)) {
            return cardNumber;
        } else {
            return cardNumber.replaceAll("\\s","");
        }
    }

    public static CardType getCardType(final String number) {
        // Spaces are stripped first so formatted and raw numbers classify the same way. When no
        // pattern matches, the result falls back to UNKNOWN.
        final String digits = number.replaceAll("\\s", "");
        for (CardType cardType : validCardTypes) {
            if (cardType.getPattern().matcher(digits).matches()) {
                return cardType;
            }
        }
        return CardType.UNKNOWN;
    }

    public static CardType getCardTypeByName(final String cardType) {
        for (CardType type : validCardTypes) {
            // The enum name is matched without regard to case, so 'visa' yields VISA. A null or
            // unmatched name yields UNKNOWN.
            if (type.name().equalsIgnoreCase(cardType)) {
                return type;
            }
        }
        return CardType.UNKNOWN;
    }

    /**
     * Validates the expiry date of the provided card
     */
    public static boolean isValidDateInMMYY(String expiryMMYY) {
        // Input must be 'MM/YY'. A missing part or a non-numeric value throws, and the catch turns
        // that into false.
        String[] expiryArr = expiryMMYY.split("/");
        try {
            int month = Integer.parseInt(expiryArr[0]);
            int year = Integer.parseInt(expiryArr[1]);

            if (month < 1 || month > 12) { //invalid month
                return false;
            }
            // Only the last two digits of the year are compared, matching the two-digit YY input.
            int currentYear = Calendar.getInstance().get(Calendar.YEAR) % 100;
            // Calendar.MONTH is zero-based
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

            if (year < currentYear) { // card expired
                return false;
            }

            // Example: if the current month is 6 of year YY, '05/YY' is false, '06/YY' is true,
            // and any month of a later year is true.
            return year != currentYear || month >= currentMonth; // in the current year the expiry month must not have passed
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Result of formatting: the new text, the original input, whether the two differ, and the
     * cursor index the caller should restore.
     */
    public static class CardFormatResult {
        String formattedNumber;
        String input;
        boolean isUpdated;
        int cursorPosition;

        public CardFormatResult(String formattedNumber, String input, boolean isUpdated, int cursorPosition) {
            this.formattedNumber = formattedNumber;
            this.input = input;
            this.isUpdated = isUpdated;
            this.cursorPosition = cursorPosition;
        }

        public int getCursorPosition() {
            return cursorPosition;
        }

        public String getFormattedNumber() {
            return formattedNumber;
        }

        public boolean isUpdated() {
            return isUpdated;
        }
    }
}
