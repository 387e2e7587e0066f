package com.zalmeza.android.fpjs_pro_internal;

/**
 * Base of the single-instance holders that extend it; it declares no members.
 */
public abstract class SignalKey {
}
