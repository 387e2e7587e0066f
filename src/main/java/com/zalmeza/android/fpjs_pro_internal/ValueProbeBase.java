/*
 * No members are declared here; being abstract, it is instantiated only through a subclass.
 */
package com.zalmeza.android.fpjs_pro_internal;

public abstract class ValueProbeBase {
}
