/*
 * Shared Kotlin IntRange from 0 to 15, both ends inclusive, sixteen values.
 */
package com.zalmeza.android.fpjs_pro_internal;

import kotlin.ranges.IntRange;

public abstract class RangeConstants {

    public static final IntRange RANGE = new IntRange(0, 15);
}
