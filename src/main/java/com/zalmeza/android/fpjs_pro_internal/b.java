/*
 * Subclass of H1 that passes J2.b.a(), a string and flags to H1.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class b extends H1 {
    public b(String url, y1 flags) {
        super(J2.b.a(), url, flags);
    }
}
