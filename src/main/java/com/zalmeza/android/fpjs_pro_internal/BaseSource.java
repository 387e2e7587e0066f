/*
 * Declares an empty abstract base type with no members of its own.
 */
package com.zalmeza.android.fpjs_pro_internal;

public abstract class BaseSource {
}
