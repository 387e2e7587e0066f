/*
 * Shows the popup of delegate k at its anchor view, then makes the view visible either at once or
 * with a fade-in. Any animation already held in y gets b() called on it and is then replaced. A
 * fade runs only when A is set, O is non-null and J.g.c(O) returns true; its listener resets the
 * view and clears y.
 */
package androidx.appcompat.app;

import android.view.View;

import androidx.core.view.J;
import androidx.core.view.U;
import androidx.core.view.W;

import java.util.WeakHashMap;

public final class l implements Runnable {
    public final k a;

    public l(k delegate) {
        this.a = delegate;
    }

    @Override
    public final void run() {
        k delegateImpl = this.a;
        // The popup is shown before the view's alpha or visibility is changed.
        delegateImpl.w.showAtLocation(delegateImpl.v, 55, 0, 0);
        U u = delegateImpl.y;
        if (u != null) {
            // Calls b() on the animation already held in y before y can be replaced below.
            u.b();
        }
        boolean shouldAnimate = false;
        // O is checked for null first because J.g.c is called on it.
        if (delegateImpl.A && delegateImpl.O != null) {
            WeakHashMap<View, U> viewProperties = J.a;
            shouldAnimate = J.g.c(delegateImpl.O);
        }
        if (shouldAnimate) {
            // The fade starts from fully transparent and animates to 1.0 below.
            delegateImpl.v.setAlpha(0.0f);
            U fadeIn = J.a(delegateImpl.v);
            fadeIn.a(1.0f);
            // Stored so that a later run or the listener can reach it through y.
            delegateImpl.y = fadeIn;
            fadeIn.d(new W() {
                @Override
                public final void a() {
                    // The listener's a() restores full opacity, detaches itself from y, and only
                    // then sets y to null; the order matters, since y.d would fail once y is null.
                    l.this.a.v.setAlpha(1.0f);
                    l.this.a.y.d(null);
                    l.this.a.y = null;
                }

                @Override
                public final void c() {
                    // Visibility is set in c(); the alpha is still the faded value.
                    l.this.a.v.setVisibility(0);
                }
            });
            return;
        }
        // Without a fade, the view is set opaque and visible at once.
        delegateImpl.v.setAlpha(1.0f);
        delegateImpl.v.setVisibility(0);
    }
}
