/*
 * Maps a string deterministically to an index inside a non-empty range. It sums the signed bytes
 * of the string's digest and takes a floor modulo by the range length.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.security.MessageDigest
import kotlin.ranges.IntRange

internal class HashedIndexInRange(private val input: String, private val range: IntRange) :
    Function0<Int> {
    override fun invoke(): Int {
        // An empty range fails with IllegalArgumentException before any hashing.
        require(range.isEmpty().not())

        val digest =
            MessageDigest.getInstance(DigestAlgorithm.defaultName()).digest(input.toByteArray())
        val hash = digest.sum()
        val rangeLength = if (range.isEmpty())
            0
        else
            range.last - range.first + 1
        // Floor modulo: a negative remainder is shifted into the range.
        val normalized =
            (hash % rangeLength).let { if (it != 0 && hash xor rangeLength shr 31 or 1 <= 0) it + (rangeLength) else it }
        // A byte sum of -7 over 10..14 gives a remainder of -2, which is shifted to 3, so the
        // result is 13.
        return range.first + normalized
    }
}
