/*
 * Turns on APPEARANCE_LIGHT_STATUS_BARS for a window insets controller. g and i behave the same:
 * each passes the flag as both value and mask, so only that bit changes. f does nothing.
 */
package androidx.camera.camera2.internal;

import android.view.WindowInsetsController;

/**
 * Sets the light status bar appearance on a window insets controller.
 */
public final class b {
    public static void g(WindowInsetsController windowInsetsController) {
        final int appearance = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        windowInsetsController.setSystemBarsAppearance(appearance, appearance);
    }

    public static void i(WindowInsetsController windowInsetsController) {
        final int appearance = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        windowInsetsController.setSystemBarsAppearance(appearance, appearance);
    }

    public static void f() {}
}
