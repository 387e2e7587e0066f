/*
 * A shared BaseResult instance that carries no fields or methods of its own.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class EmptyResult extends BaseResult {
    public static final EmptyResult INSTANCE = new EmptyResult();
}
