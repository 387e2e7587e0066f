/*
 * Declares an abstract class with no members; L3 handles its values as either L0 or j3.
 */
package com.zalmeza.android.fpjs_pro_internal;

public abstract class I3 {}
