/*
 * One shared instance of an OptionBase subtype that adds no members.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class DefaultOption extends OptionBase {

    public static final DefaultOption instance = new DefaultOption();
}
