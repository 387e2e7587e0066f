package com.cashfree.pg.ui.hidden.utils;

import android.view.View;

/**
 * View animations shared by the checkout lists.
 */
public class Animations {

    private Animations() {
    }

    /**
     * Turns an expand arrow half a turn when its section opens and back when it closes.
     */
    public static void toggleArrow(View view, boolean isExpanded) {
        view.animate().setDuration(200).rotation(isExpanded ? 180f : 0f);
    }
}
