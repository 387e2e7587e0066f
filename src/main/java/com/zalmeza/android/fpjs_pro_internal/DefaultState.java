/*
 * One shared instance of a StateBase subtype that adds no members.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class DefaultState extends StateBase {

    public static final DefaultState instance = new DefaultState();
}
