/*
 * Immutable wrapper around one double score with value-based equality, hashing and a readable
 * string form.
 */
package com.zalmeza.android.fpjs_pro;

public final class ConfidenceScore {

    public final double score;

    public ConfidenceScore(double score) {
        this.score = score;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
        // which keeps equals consistent with hashCode.
        return (obj instanceof ConfidenceScore) && Double.compare(score, ((ConfidenceScore) obj).score) == 0;
    }
    @Override
    public final int hashCode() {
        long bits = Double.doubleToLongBits(this.score);
        // Folds the high 32 bits of the IEEE bit pattern into the low 32, the same mix
        // Double.hashCode uses.
        return ((int) ((bits >>> 32) ^ bits));
    }
    @Override
    public final String toString() {
        return "ConfidenceScore(score=" + this.score + ")";
    }
}
