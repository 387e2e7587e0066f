/*
 * Declares no fields or methods, so instances carry no state.
 */
package androidx.camera.camera2.internal.compat.workaround;

public final class i {
}
