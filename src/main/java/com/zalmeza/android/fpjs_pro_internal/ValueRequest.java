/*
 * Builds AttributeBase requests whose key depends on the constructor used: the location key with a
 * ListPair's secondary part, NullSink for a Boolean, a string key for text, and the list key with
 * DefaultPriority for an ArrayList.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.ArrayList;

public final class ValueRequest extends AttributeBase {
    public ValueRequest(ListPair listPair, FlagHolder holder) {
        super(LocationInfoCollector.INSTANCE.a(), listPair.secondary, holder);
    }

    public ValueRequest(Boolean data, FlagHolder holder) {
        super(NullSink.INSTANCE.a(), data, holder);
    }

    public ValueRequest(String data, FlagHolder holder, int i) {
        // Only i == 4 picks AlternateStringRequestKey; any other value, for example 0, uses
        // StringRequestKey.
        super(i != 4 ? StringRequestKey.INSTANCE.a() : AlternateStringRequestKey.INSTANCE.a(), data, holder);
    }

    public ValueRequest(ArrayList data) {
        super(ListRequestKey.INSTANCE.a(), data, DefaultPriority.INSTANCE);
    }
}
