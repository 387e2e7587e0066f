package androidx.camera.camera2.internal.compat.workaround;

import android.util.Size;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Shared holder whose use depends on {@link #a}: 0 holds a size quirk and its sizes,
 * 1 holds two maps, 2 is a chunked charset decoder, 3 holds a pair of strings.
 */
public final class c {

    public final int a;
    public final Object b;
    public Object c;

    public c() {
        a = 1;
        b = new HashMap<>();
        c = new HashMap<>();
    }

    public c(String first, String second) {
        a = 3;
        this.b = first;
        c = second;
    }

    public c(Charset charset) {
        a = 2;
        this.c = null;
        this.b = charset.newDecoder();
    }

    /**
     * Decodes the first {@code i} bytes. Bytes left over from the previous call are prepended;
     * up to three trailing bytes of an incomplete sequence are kept for the next call.
     */
    public final String a(byte[] bytes, int i) {
        // In mode 2, c holds the trailing bytes left undecoded by the previous call, or null.
        byte[] carry = (byte[]) c;
        if (carry != null) {
            byte[] bArr = new byte[carry.length + i];
            System.arraycopy(carry, 0, bArr, 0, carry.length);
            System.arraycopy(bytes, 0, bArr, carry.length, i);
            i += carry.length;
            bytes = bArr;
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, i);
        CharBuffer decode = null;
        boolean decoded = false;
        int dropped = 0;
        // Each failure drops one more trailing byte and retries, so at most three bytes are
        // carried. For example, 10 bytes ending in the first two bytes of a three-byte sequence
        // decode as 8 bytes, and those 2 bytes are carried over.
        while (!decoded && dropped < 4) {
            try {
                decode = ((CharsetDecoder) b).decode(buffer);
                decoded = true;
            } catch (CharacterCodingException e) {
                dropped++;
                buffer = ByteBuffer.wrap(bytes, 0, i - dropped);
            }
        }
        // The carry is cleared when decoding succeeds with nothing dropped and also after a total
        // failure, so the next call then starts with no carry.
        if (!decoded || dropped <= 0) {
            this.c = null;
        } else {
            this.c = new byte[dropped];
            System.arraycopy(bytes, i - dropped, (byte[]) this.c, 0, dropped);
        }
        if (!decoded) {
            com.facebook.common.logging.a_2.s("ReactNative", "failed to decode string from byte array");
            // Returns an empty string instead of throwing, and the bytes of this call are lost.
            return "";
        }
        // The backing array can be longer than the decoded text, so only length() chars are taken.
        return new String(decode.array(), 0, decode.length());
    }

    @Override
    public final String toString() {
        switch (a) {
            case 3:
                return (String) b + ", " + (String) c;
            default:
                return super.toString();
        }
    }

    /**
     * Constructor with a size quirk.
     *
     * @param quirk the quirk whose sizes are checked, or null.
     */
    public c(androidx.camera.camera2.internal.compat.quirk.e quirk) {
        a = 0;
        this.b = quirk;
        // The quirk's sizes are copied into a set so b() can test membership directly. Without a
        // quirk the set is empty.
        this.c = quirk != null ? new HashSet<>(new ArrayList(quirk.a))
                : Collections.emptySet();
    }

    /**
     * Returns {@code false} for a null resolution, {@code true} when there is no quirk, and
     * otherwise whether the resolution's size is among the quirk's sizes.
     *
     * @param resolution the resolution to check with the quirk.
     */
    public final boolean b(androidx.camera.core.impl.a_2 resolution) {
        if (resolution == null) {
            return false;
        }
        if (this.b == null) {
            return true;
        }
        // Size equality compares both dimensions, so 640x480 does not match 480x640.
        Size size = new Size(resolution.g, resolution.h);
        return ((Set) this.c).contains(size);
    }
}
