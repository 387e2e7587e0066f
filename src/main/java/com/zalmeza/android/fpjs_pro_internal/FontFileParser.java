/*
 * A shared FontFileParser instance, a FontSource that adds no members.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class FontFileParser extends FontSource {
    public static final FontFileParser INSTANCE = new FontFileParser();
}
