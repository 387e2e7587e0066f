/*
 * An empty abstract class that declares no members of its own.
 */
package com.zalmeza.android.fpjs_pro_internal;

public abstract class ProbeState {
}
