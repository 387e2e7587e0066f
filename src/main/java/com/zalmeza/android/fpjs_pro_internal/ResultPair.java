/*
 * An immutable pair of a SignalCollector and a Scope, stored exactly as passed in.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ResultPair {
    public final SignalCollector first;
    public final Scope second;

    public ResultPair(SignalCollector signalCollector, Scope scope) {
        this.first = signalCollector;
        this.second = scope;
    }
}
