/*
 * Encrypts strings with AES-CBC and PKCS5 padding and returns Base64 text without line breaks, and
 * decrypt reverses this; both build the same fixed IV and key each call, so decrypt can only
 * recover text that encrypt produced under the same constants.
 */
package com.bralanor.coregame.common.utility

import android.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object EncryptionUtility {

    private const val INIT_VECTOR = "g@mes!InitVector"  // Must be 16 characters
    private const val SECRET_KEY = "REPLACE_ME_KEY16"  // Must be 16 characters for AES-128

    fun encrypt(input: String): String {
        val iv = IvParameterSpec(INIT_VECTOR.toByteArray())
        val keySpec = SecretKeySpec(SECRET_KEY.toByteArray(), "AES")

        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv)

        // Padding rounds up to whole 16-byte blocks: a 5-byte input gives 16 bytes, or 24 Base64
        // characters.
        val encryptedBytes = cipher.doFinal(input.toByteArray())
        return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP) // No wrap removes newlines
    }

    fun decrypt(encrypted: String): String {
        val iv = IvParameterSpec(INIT_VECTOR.toByteArray())
        val keySpec = SecretKeySpec(SECRET_KEY.toByteArray(), "AES")

        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, keySpec, iv)

        // Malformed Base64 or wrong padding throws here rather than returning text.
        val decryptedBytes = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP))
        return String(decryptedBytes)
    }
}
