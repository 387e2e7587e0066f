/*
 * Final ValueCollector subclass that exposes one shared instance through its static INSTANCE
 * field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ClipboardCollector extends ValueCollector {
    public static final ClipboardCollector INSTANCE = new ClipboardCollector();

}
