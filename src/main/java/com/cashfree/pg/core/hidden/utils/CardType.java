package com.cashfree.pg.core.hidden.utils;

import java.util.regex.Pattern;

/**
 * Card networks told apart by the leading digits of the number; CardUtil tries them in its own
 * order, UNKNOWN and EMPTY last.
 */
public enum CardType {
    AMEX("^3[47][0-9]{0,13}$"),
    DINERSCLUB("^3(?:0[0-5]|[68][0-9])[0-9]{0,11}$"),
    DISCOVER("^6(?:011|5[0-9]{2})[0-9]{0,12}$"),
    JCB("^(?:2131|1800|35[0-9]{2})[0-9]{0,12}$"),
    MASTERCARD("^(?:5[1-5][0-9]{0,2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]{0,12}$"),
    RUPAY("^(?:60|65|81|82|508|353|356)[0-9]{0,14}$"),
    VISA("^4[0-9]{0,15}$"),
    EMPTY("^$"),
    UNKNOWN("^[0-9]+$");

    private final Pattern pattern;

    CardType(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    public Pattern getPattern() {
        return pattern;
    }
}
