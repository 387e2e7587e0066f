/*
 * Declares a two-way byte array transform: encrypt maps input bytes to output bytes, and decrypt
 * maps them back.
 */
package com.zalmeza.android.fpjs_pro_internal;

public interface Cipher2 {
    byte[] decrypt(byte[] data);

    byte[] encrypt(byte[] data);
}
