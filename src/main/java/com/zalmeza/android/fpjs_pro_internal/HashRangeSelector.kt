/*
 * Maps a string deterministically to an integer inside range. It hashes the string and reduces the
 * signed byte sum modulo the range size.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.security.MessageDigest

internal class HashRangeSelector(
    private val input: String,
    private val range: IntRange
) : () -> Int {
    override fun invoke(): Int {
        // An empty range would give a size of zero or less, so it is rejected with
        // IllegalArgumentException.
        require(!range.isEmpty())
        
        val instance = MessageDigest.getInstance(StorageVolumeProbe.instance.value())
        val digest = instance.digest(input.toByteArray())

        var sum = 0
        // Bytes are signed, so the sum can be negative. For example, bytes 5 and -9 sum to -4.
        for (b in digest) {
            sum += b.toInt()
        }

        val diff = range.last - range.first + 1
        return run {
            // floor modulo, so the offset never falls below the range start
            var modk = sum % diff
            if (modk != 0) {
                // sign is -1 when sum and diff differ in sign. For sum -4 and range 0..2, modk -1
                // becomes 2.
                val sign = 1 or ((sum xor diff) shr 31)
                if (sign < 0) {
                    modk += diff
                }
            }
            modk
        } + range.first
    }
}
