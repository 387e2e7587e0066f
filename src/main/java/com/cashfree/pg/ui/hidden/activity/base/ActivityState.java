/*
 * Lifecycle points of an activity, published as events by BaseActivity.
 */
package com.cashfree.pg.ui.hidden.activity.base;

public enum ActivityState {
    onCreate,
    onAttachedToWindow,
    onRestart,
    onStart,
    onResume,
    onPause,
    onDetachedFromWindow,
    onStop,
    onDestroy
}
