/*
 * Immutable pair of an int and a long with value-based equality and hashing; toString yields an
 * empty string rather than the field values.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class IntLongRecord {

    public final long longValue;

    public final int intValue;

    public IntLongRecord(int intValue, long longValue) {
        this.longValue = longValue;
        this.intValue = intValue;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IntLongRecord)) {
            return false;
        }
        IntLongRecord other = (IntLongRecord) obj;
        return this.intValue == other.intValue && this.longValue == other.longValue;
    }

    @Override
    public final int hashCode() {
        long value = this.longValue;
        // Folds the long's high half into its low half, then adds intValue times 31, e.g. intValue
        // 2 and longValue 5 give 5 + 62 = 67.
        return (int) (value ^ (value >>> 32)) + (this.intValue * 31);
    }

    @Override
    public final String toString() {
        return "";
    }
}
