/*
 * Abstract class that declares no members, so subclasses inherit only the type.
 */
package com.zalmeza.android.fpjs_pro_internal;

public abstract class EmptyBase {
}
