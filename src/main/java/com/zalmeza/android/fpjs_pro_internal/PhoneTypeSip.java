/*
 * One shared instance of a BaseResult subtype that adds no members.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class PhoneTypeSip extends BaseResult {

    public static final PhoneTypeSip instance = new PhoneTypeSip();
}
