// Stand-in for yoga's YogaMeasureOutput, part of the React Native runtime (not served here): a
// measured width and height packed into one long, the width's float bits in the high 32 bits.
package com.facebook.yoga;

public class YogaMeasureOutput {
    public static long make(int width, int height) {
        return ((long) Float.floatToRawIntBits(width)) << 32 | (Float.floatToRawIntBits(height) & 0xffffffffL);
    }
}
