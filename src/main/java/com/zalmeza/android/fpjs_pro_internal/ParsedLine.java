/*
 * Immutable record of a key, a value, a source string and an IntRange; the constructor takes value
 * before source.
 */
package com.zalmeza.android.fpjs_pro_internal;

import kotlin.ranges.IntRange;

public final class ParsedLine {
    public final String key;
    public final String source;
    public final IntRange range;
    public final String value;

    public ParsedLine(String key, String value, String source, IntRange range) {
        this.key = key;
        this.value = value;
        this.source = source;
        this.range = range;
    }
}
