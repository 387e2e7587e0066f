/*
 * Checks a byte header and then decrypts the rest of the bytes with a 16-byte key taken from after
 * the padding and a zero IV. It returns Ok with an EncryptedPayload holding the plaintext and a
 * marker flag. Header checks use require, so a bad header throws IllegalArgumentException out of
 * invoke. Only errors raised while the cipher is set up or run become a Failure.
 */
package com.zalmeza.android.fpjs_pro_internal

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal class DecryptPayload(val bytes: ByteArray, val loader: com.facebook.soloader.n) : () -> ProbeState {
    override fun invoke(): ProbeState {
        return with(bytes) {
            // Header: base byte, base + 3, a marker (base + 11 or base + 12) and a padding length,
            // followed by the padding, a 16-byte key and the encrypted data.
            require(size >= 4)
            val magic_1 = 11u
            val magic_2 = 3u
            val version_1 = this[0].toUByte()
            val version_2 = this[1].toUByte()
            // Header arithmetic wraps modulo 256. For example, base 250 needs byte 1 to be 253 and
            // a marker of 5 or 6.
            val markerShort = (version_1 + magic_1).toUByte()
            val markerLong = (version_1 + magic_1 + 1u).toUByte()

            require(version_2 == (version_1 + magic_2).toUByte())
            require(listOf(markerLong, markerShort).contains(this[2].toUByte()))

            // Example: base 10 and byte 3 equal to 12 give padding 2. The key is then bytes 6 to
            // 21 and the data starts at 22.
            val paddingLength = (this[3].toUByte() - version_1).toUByte()
            require(paddingLength <= 127u)
            val keyStart = 4 + paddingLength.toInt()
            // This means size is greater than padding plus 20, so at least one encrypted byte
            // follows the key. With padding 2, size must be at least 23.
            require((size - 1) > paddingLength.toInt() + 19)
            val key =
                copyOfRange(startIndex = keyStart, endIndex = paddingLength.toInt() + 20)
            val encryptedData =
                copyOfRange(startIndex = paddingLength.toInt() + 20, endIndex = size)
            val decrypted: ProbeState = try {
                val keySpec = SecretKeySpec(key, KeyAlgorithm.value())
                val iv = IvParameterSpec(List(16) { 0.toByte() }.toByteArray())
                val primary: ProbeState = try {
                    Ok(Cipher.getInstance(CipherTransformation.value()))
                } catch (e: Throwable) {
                    Failure(e)
                }
                val cipher = androidx.camera.video.s.k(
                    primary,
                    Cipher.getInstance(FallbackCipherTransformation.value())
                ) as Cipher
                cipher.init(Cipher.DECRYPT_MODE, keySpec, iv)
                Ok(cipher.doFinal(encryptedData))
            } catch (e: Throwable) {
                Failure(e)
            }
            // The flag is true only when byte 2 matched the long marker, base + 12.
            when (decrypted) {
                is Ok -> Ok(EncryptedPayload(decrypted.value as ByteArray, this[2] == markerLong.toByte()))
                is Failure -> decrypted
            }
        }
    }
}
