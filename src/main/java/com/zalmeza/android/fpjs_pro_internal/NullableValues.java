/*
 * Holds an Integer and two Booleans as boxed types, so each field can be null, fixed at
 * construction.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class NullableValues {

    public final Boolean firstFlag;

    public final Boolean secondFlag;

    public final Integer number;

    public NullableValues(Integer number, Boolean firstFlag, Boolean secondFlag) {
        this.number = number;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }
}
