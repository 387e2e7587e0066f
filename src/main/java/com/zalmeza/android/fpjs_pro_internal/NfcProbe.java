/*
 * A shared NfcProbe key, a SignalKey subclass with no added members.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class NfcProbe extends SignalKey {
    public static final NfcProbe INSTANCE = new NfcProbe();
}
