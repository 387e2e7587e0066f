/*
 * Encodes a byte array with a random seven-byte XOR key that is stored inside the output, and
 * decodes it again. The header bytes are shifted by a random seed, so the same input encodes
 * differently on each call. When c_3 is true, b transforms the input first and writes mode 10
 * instead of 7. On decode, a reads that mode and applies the reverse transform through b_3.
 */
package com.zalmeza.android.fpjs_pro_internal;

import kotlin.Pair;

public final class a5 implements C0 {
    public final androidx.camera.camera2.internal.compat.workaround.b a;
    public final androidx.camera.camera2.internal.compat.workaround.b b_3;
    /**
     * Chooses the mode byte and whether the extra transform runs on each side.
     */
    public final boolean c_3;

    public a5(androidx.camera.camera2.internal.compat.workaround.b encodeWorkaround, androidx.camera.camera2.internal.compat.workaround.b decodeWorkaround, boolean extended) {
        this.a = encodeWorkaround;
        this.b_3 = decodeWorkaround;
        this.c_3 = extended;
    }

    // Output layout: seed, then version, mode and padding length (each offset by the seed),
    // random padding, a random 7-byte key and the input XORed with that key.
    @Override
    public final byte[] b(byte[] input) {
        boolean extended = this.c_3;
        if (extended) {
            this.a.getClass();
            // The transformed result replaces input. If that result is null, the check below
            // returns an empty array.
            input = (byte[]) com.facebook.yoga.b.e(androidx.camera.video.s.i(new Q1(input, 1)));
        }
        int index = 0;
        if (input == null) {
            return new byte[0];
        }
        kotlin.random.c.a random = kotlin.random.c.a_4;
        byte seed = (byte) kotlin.random.e.a(random);
        // Masking to 0..255 and then taking the remainder by 128 keeps the padding between 0 and
        // 127, so it fits in one header byte.
        int paddingLength = ((byte) kotlin.random.e.a(random) & 0xff) % 128;
        int keyOffset = paddingLength + 4;
        // The output is the 4 header bytes, then the padding, then the 7 key bytes, then the
        // payload. For example, padding 5 with a 3-byte input gives 19 bytes.
        byte[] output = new byte[paddingLength + 11 + input.length];
        output[0] = seed;
        kotlin.o.a companionO = kotlin.o.b;
        int base = seed & 0xff;
        kotlin.p.a companionP = kotlin.p.b;
        // Byte arithmetic wraps at 256. With seed 250, the version byte is (3 + 250) & 0xff = 253.
        output[1] = (byte) (3 + base);
        output[2] = (byte) (((extended ? 10 : 7) & 0xff) + base);
        output[3] = (byte) (((byte) paddingLength & 0xff) + base);
        byte[] padding = kotlin.random.c.b_3.b(paddingLength);
        int paddingSize = padding.length;
        for (int j = 0; j < paddingSize; j++) {
            output[4 + j] = padding[j];
        }
        kotlin.random.c.a_4.getClass();
        byte[] key = kotlin.random.c.b_3.b(7);
        for (int j = 0; j < 7; j++) {
            // The key starts at 4 + paddingLength, right after the padding.
            output[keyOffset + j] = key[j];
        }
        int dataOffset = keyOffset + key.length;
        int dataLength = input.length;
        for (; index < dataLength; index++) {
            // Key bytes repeat every seven input bytes, so input index 9 is XORed with key[2].
            output[index + dataOffset] = (byte) (key[index % 7] ^ input[index]);
        }
        return output;
    }

    // Reverses b: checks the header, then XORs the payload with the embedded key.
    @Override
    public final byte[] a(byte[] encrypted) {
        // Expects at least the four header bytes. A shorter array throws
        // ArrayIndexOutOfBoundsException.
        byte seed = encrypted[0];
        byte version = encrypted[1];
        kotlin.o.a companionO = kotlin.o.b;
        kotlin.p.a companionP = kotlin.p.b;
        int base = seed & 0xff;
        // Subtracting the seed and masking undoes the offset. With seed 250 and a stored 4, (4 -
        // 250) & 0xff = 10, which is extended mode.
        int mode = (byte) ((encrypted[2] & 0xff) - base) & 0xff;
        Pair pair;
        // Only version 3 with mode 7 or 10 is decoded. Any other header gives an empty,
        // non-extended result.
        if (((byte) ((version & 0xff) - base) & 0xff) == 3 && kotlin.collections.r.g(new Integer[]{7, 10}).contains(mode)) {
            int paddingLength = (byte) ((encrypted[3] & 0xff) - base) & 0xff;
            int dataOffset = paddingLength + 11;
            // The key is the seven bytes from paddingLength + 4 up to dataOffset.
            byte[] key = kotlin.collections.l.f(encrypted, paddingLength + 4, dataOffset);
            int dataLength = encrypted.length - dataOffset;
            byte[] output = new byte[dataLength];
            // start always equals dataOffset, because dataLength was derived from it.
            int start = encrypted.length - dataLength;
            for (int j = 0; j < dataLength; j++) {
                output[j] = (byte) (encrypted[start + j] ^ key[j % 7]);
            }
            Boolean isExtended = mode == 10;
            pair = new Pair<>(output, isExtended);
        } else {
            byte[] empty = new byte[0];
            Boolean isExtended = Boolean.FALSE;
            pair = new Pair<>(empty, isExtended);
        }
        byte[] decrypted = (byte[]) pair.getFirst();
        boolean extended = (Boolean) pair.getSecond();
        // An empty payload skips the reverse transform, even in mode 10.
        if (decrypted.length != 0 && extended) {
            this.b_3.getClass();
            decrypted = (byte[]) com.facebook.yoga.b.f(androidx.camera.video.s.i(new k1(decrypted, 1)), new byte[0]);
        }
        return decrypted;
    }
}
