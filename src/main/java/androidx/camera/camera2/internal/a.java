package androidx.camera.camera2.internal;

import android.graphics.Insets;
import android.view.WindowInsetsAnimation;

/**
 * Creates animation bounds from lower and upper insets.
 */
public final class a {
    /**
     * The lower and upper insets are passed through unchanged.
     */
    public static WindowInsetsAnimation.Bounds d(Insets lower, Insets upper) {
        return new WindowInsetsAnimation.Bounds(lower, upper);
    }
}
