/*
 * Small validation checks for UPI addresses, order status and transaction state.
 */
package com.cashfree.pg.core.hidden.utils;

import com.cashfree.pg.core.api.state.TxnState;

import java.util.regex.Pattern;

public class ValidationUtil {

    /**
     * Must match the whole string: 2 to 64 letters, digits, '_', '.' or '-', then any number of
     * '/', then '@' and 2 to 64 word characters. For example, 'ab@bank' passes and 'a@bank' fails.
     */
    private static final String upiVpaRegex =
            "([\\w.-]{2,64}/*[@][\\w]{2,64})";

    public static boolean isUpiVpaValid(String upiVpa) {
        return Pattern.matches(upiVpaRegex, upiVpa);
    }

    public static boolean isOrderValid(OrderStatus orderStatus){
        return orderStatus == OrderStatus.ACTIVE;
    }

    /**
     * Terminal means CANCELLED, FAILED, FAILURE or SUCCESS; any other state, and null, returns
     * false.
     */
    public static boolean isTransactionTerminal(TxnState txnState) {
        return txnState == TxnState.CANCELLED ||
                txnState == TxnState.FAILED ||
                txnState == TxnState.FAILURE ||
                txnState == TxnState.SUCCESS;
    }
}
