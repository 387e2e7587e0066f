/*
 * Declares an interface with no members of its own.
 */
package com.zalmeza.android.fpjs_pro_internal;

public interface G5 {}
