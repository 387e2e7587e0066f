/*
 * Runs one of two jobs, fixed by the constructor used. A byte array has its header checked, then
 * its 16-byte key and encrypted payload are sliced out and decrypted with javax.crypto.Cipher. A
 * Context just yields its ContentResolver. Header failures throw IllegalArgumentException from
 * invoke, while failures in cipher setup or decryption come back as ErrorResult.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import com.facebook.yoga.b
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal class CipherDecryptor private constructor(private val mode: Int, private val input: Any) :
    () -> Any? {
    constructor(bytes: ByteArray) : this(0, bytes)

    constructor(context: Context) : this(1, context)

    override fun invoke(): Any? =
        when (mode) {
            0 ->
                // Layout: 4 header bytes, padding, 16-byte key, then the encrypted payload
                (input as ByteArray).let {
                    if (it.size < 4) {
                        throw IllegalArgumentException("Failed requirement.")
                    }

                    // Every header check uses unsigned bytes that wrap around mod 256. For
                    // example, version 250 makes nextVersion 5 and flaggedVersion 6, and the
                    // second byte must then equal 253.
                    val version = it[0].toUByte()

                    val nextVersion = (version + 11u).toUByte()
                    val flaggedVersion = (version + 12u).toUByte()

                    if (it[1].toUByte() != (version + 3u).toUByte()) {
                        throw IllegalArgumentException("Failed requirement.")
                    }

                    if (it[2].toUByte() !in listOf(flaggedVersion, nextVersion)) {
                        throw IllegalArgumentException("Failed requirement.")
                    }

                    // The fourth byte minus version counts the bytes skipped between the header
                    // and the key. For example, 0x15 with version 0x10 gives 5, so the key starts
                    // at offset 9.
                    val keyLength = (it[3].toUByte() - version).toUByte()

                    if (keyLength > 127u) {
                        throw IllegalArgumentException("Failed requirement.")
                    }

                    val keyStart = 4 + keyLength.toInt()

                    // Requires at least one payload byte after the key. With keyStart 9 the key
                    // spans offsets 9 to 24, so lastIndex must exceed 24, meaning the array needs
                    // 26 or more bytes.
                    if (!it.lastIndex.let { index -> index > keyStart + 15 }) {
                        throw IllegalArgumentException("Failed requirement.")
                    }

                    val aesKey = it.copyOfRange(keyStart, keyStart + 16)
                    val encrypted = it.copyOfRange(keyStart + 16, it.size)

                    val decrypted =
                        try {
                            val ivParameterSpec =
                                List(16) { 0.toByte() }
                                    .toByteArray()
                                    .let { iv ->
                                        IvParameterSpec(iv)
                                    }
                            val secretKeySpec = SecretKeySpec(aesKey, NullValue.b.a())
                            // The second getInstance argument to b.f is evaluated before b.f runs.
                            // If it throws, the outer catch turns that into an ErrorResult,
                            // whatever the first attempt gave.
                            val primaryCipher =
                                try {
                                    OkResult(Cipher.getInstance(CipherTransformation.b.a()))
                                } catch (e: Throwable) {
                                    ErrorResult(e)
                                }
                            (b.f(primaryCipher, Cipher.getInstance(VValue.b.a())) as Cipher)
                                .apply {
                                    init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
                                }.doFinal(encrypted)
                                .let { aes -> OkResult(aes) }
                        } catch (e: Throwable) {
                            ErrorResult(e)
                        }

                    // The flag is true only when the third header byte was version + 12; version +
                    // 11 gives false.
                    when (decrypted) {
                        is OkResult ->
                            OkResult(ByteContent(decrypted.value as ByteArray, it[2] == flaggedVersion.toByte()))
                        is ErrorResult -> decrypted
                    }
                }

            else -> (input as Context).contentResolver
        }
}
