/*
 * Immutable value object of fourteen fields, with field-by-field equals and a hashCode that
 * matches it. toString returns an empty string.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class b6 {
    public final boolean a;
    public final long b;
    public final int c;
    public final int d;
    public final boolean e;
    public final long f;
    public final int g;
    public final int h;
    public final boolean i;
    public final boolean j;
    public final long k;
    public final int l;
    public final boolean m;
    public final boolean n;

    /**
     * Arguments map in order to fields a through n.
     */
    public b6(boolean autoPlay, long startPositionMs, int minBufferMs, int maxBufferMs, boolean looping, long durationMs, int width, int height, boolean muted, boolean paused, long timeoutMs, int retryCount, boolean ended, boolean live) {
        this.a = autoPlay;
        this.b = startPositionMs;
        this.c = minBufferMs;
        this.d = maxBufferMs;
        this.e = looping;
        this.f = durationMs;
        this.g = width;
        this.h = height;
        this.i = muted;
        this.j = paused;
        this.k = timeoutMs;
        this.l = retryCount;
        this.m = ended;
        this.n = live;
    }

    @Override
    public final String toString() {
        // Always returns empty text, so logging this object shows nothing.
        return "";
    }

    /**
     * Compares every field in declaration order and returns at the first difference. Any new field
     * must be added here and in hashCode, so that equal objects keep equal hashes.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof b6)) {
            return false;
        }
        b6 other = (b6) o;
        if (this.a != other.a) {
            return false;
        }
        if (this.b != other.b) {
            return false;
        }
        if (this.c != other.c) {
            return false;
        }
        if (this.d != other.d) {
            return false;
        }
        if (this.e != other.e) {
            return false;
        }
        if (this.f != other.f) {
            return false;
        }
        if (this.g != other.g) {
            return false;
        }
        if (this.h != other.h) {
            return false;
        }
        if (this.i != other.i) {
            return false;
        }
        if (this.j != other.j) {
            return false;
        }
        if (this.k != other.k) {
            return false;
        }
        if (this.l != other.l) {
            return false;
        }
        if (this.m != other.m) {
            return false;
        }
        return this.n == other.n;
    }

    @Override
    public final int hashCode() {
        // Booleans hash to 1231 or 1237, and the running value is multiplied by 31 after each
        // field, with overflow wrapping. For example, with a true the chain starts at 1231 * 31 =
        // 38161.
        int result = (this.a ? 1231 : 1237) * 31;
        // A long is folded by XORing its high and low 32 bits. For example, b = 2^32 + 1 folds to
        // 0.
        result = (result + (int) (this.b ^ (this.b >>> 32))) * 31;
        result = (result + this.c) * 31;
        result = (result + this.d) * 31;
        result = (result + (this.e ? 1231 : 1237)) * 31;
        result = (result + (int) (this.f ^ (this.f >>> 32))) * 31;
        result = (result + this.g) * 31;
        result = (result + this.h) * 31;
        result = (result + (this.i ? 1231 : 1237)) * 31;
        result = (result + (this.j ? 1231 : 1237)) * 31;
        result = (result + (int) (this.k ^ (this.k >>> 32))) * 31;
        result = (result + this.l) * 31;
        result = (result + (this.m ? 1231 : 1237)) * 31;
        // The last field is added without a final multiply, which completes the usual 31-based
        // chain.
        return result + (this.n ? 1231 : 1237);
    }
}
