/*
 * Declares an abstract class with no members and no constructor of its own.
 */
package com.zalmeza.android.fpjs_pro_internal;

public abstract class M3 {}
