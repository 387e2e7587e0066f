/*
 * Defines hexRange, an inclusive integer range covering the sixteen values 0 through 15.
 */
package com.zalmeza.android.fpjs_pro_internal;

import kotlin.ranges.IntRange;

public abstract class HexConstants {
   public static final IntRange hexRange = new IntRange(0, 15);
}
