/*
 * Value type for three longs, with equality that compares each field and a hash that matches it.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class LongTriple {
    public final long first;
    public final long second;
    public final long third;

    public LongTriple(long first, long second, long third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LongTriple)) {
            return false;
        }
        LongTriple longTriple = (LongTriple) obj;
        if (this.first != longTriple.first) {
            return false;
        }
        if (this.second != longTriple.second) {
            return false;
        }
        return this.third == longTriple.third;
    }

    public final int hashCode() {
        long first = this.first;
        // Each long is folded to an int as its high 32 bits XOR its low 32 bits, then combined
        // with multiplier 31; for (1, 0, 0) this gives 1, then 31, then 961.
        int result = (((int) (first ^ (first >>> 32))) * 31) + ((int) (this.second ^ (this.second >>> 32)));
        long third = this.third;
        return (result * 31) + ((int) (third ^ (third >>> 32)));
    }

    public final String toString() {
        // Always returns an empty string, so logs show none of the three values.
        return "";
    }
}
