/*
 * An abstract result base with no members; EmptyResult provides a shared instance of it.
 */
package com.zalmeza.android.fpjs_pro_internal;

public abstract class BaseResult {
}
