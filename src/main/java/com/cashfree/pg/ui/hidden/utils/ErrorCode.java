/*
 * Error codes. getCode returns the constant whose name matches exactly and turns any other string,
 * a different case or null into unknown.
 */
package com.cashfree.pg.ui.hidden.utils;

public enum ErrorCode {
    upi_id_invalid,
    phone_ineligible,
    card_not_supported,
    card_holder_name_invalid,
    card_number_invalid,
    action_cancelled,
    payment_failed_headless,
    unknown;

    public static ErrorCode getCode(String errorCode){
        try {
            return ErrorCode.valueOf(errorCode);
        }catch (Exception e){
            return ErrorCode.unknown;
        }
    }
}
