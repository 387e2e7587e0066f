package com.cashfree.pg.core.hidden.utils;

import com.cashfree.pg.core.R;

import java.util.regex.Pattern;

/**
 * Card networks told apart by the leading digits of the number; CardUtil tries them in its own
 * order, UNKNOWN and EMPTY last.
 */
public enum CardType {
    AMEX("^3[47][0-9]{0,13}$", R.drawable.ic_amex),
    DINERSCLUB("^3(?:0[0-5]|[68][0-9])[0-9]{0,11}$", R.drawable.ic_diners),
    DISCOVER("^6(?:011|5[0-9]{2})[0-9]{0,12}$", R.drawable.cf_card_vendor_discover),
    JCB("^(?:2131|1800|35[0-9]{2})[0-9]{0,12}$", R.drawable.ic_jcb),
    MASTERCARD("^(?:5[1-5][0-9]{0,2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]{0,12}$", R.drawable.ic_mastercard),
    RUPAY("^(?:60|65|81|82|508|353|356)[0-9]{0,14}$", R.drawable.ic_rupay),
    VISA("^4[0-9]{0,15}$", R.drawable.ic_visa),
    EMPTY("^$", null),
    UNKNOWN("^[0-9]+$", null);

    private final Pattern pattern;
    private final Integer frontResource;

    CardType(String regex, Integer frontResource) {
        this.pattern = Pattern.compile(regex);
        this.frontResource = frontResource;
    }

    /**
     * The network's card icon; null for EMPTY and UNKNOWN, which have none.
     */
    public Integer getFrontResource() {
        return frontResource;
    }

    public Pattern getPattern() {
        return pattern;
    }
}
