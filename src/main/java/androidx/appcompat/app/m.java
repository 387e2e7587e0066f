/*
 * Listener that resets delegate k's view v when its animation reports back. a() restores full
 * opacity and clears the animation in y; c() makes v visible and, when v's parent is a View,
 * passes the parent to J.h.c.
 */
package androidx.appcompat.app;

import android.view.View;

import androidx.core.view.J;
import androidx.core.view.U;
import androidx.core.view.W;

import java.util.WeakHashMap;

public final class m extends W {
    public final k a;

    public m(k delegate) {
        this.a = delegate;
    }

    @Override
    public final void a() {
        k delegateInstance = this.a;
        delegateInstance.v.setAlpha(1.0f);
        // The listener is removed from y before y is cleared; doing it the other way round would
        // dereference null.
        delegateInstance.y.d(null);
        delegateInstance.y = null;
    }

    @Override
    public final void c() {
        k delegateInstance = this.a;
        delegateInstance.v.setVisibility(0);
        // getParent() can return a non-View parent or null, and neither is passed to J.h.c.
        if (delegateInstance.v.getParent() instanceof View) {
            WeakHashMap<View, U> viewProperties = J.a;
            J.h.c((View) delegateInstance.v.getParent());
        }
    }
}
