/*
 * Declares one method, a, returning a boolean; it holds no state.
 */
package androidx.room;

public final class a_2 {
    public final boolean a() {
        throw null;
    }
}
