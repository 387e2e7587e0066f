/*
 * Publishes each lifecycle callback as an ActivityState on the activity's own
 * LifecycleObserverBus, and clears the view model when the activity is destroyed. Start-side
 * callbacks publish after calling super, while stop-side callbacks publish before it, so each
 * event is sent while the activity is still in the matching state.
 */
package com.cashfree.pg.ui.hidden.activity.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cashfree.pg.ui.hidden.viewModel.BaseViewModel;

import java.util.concurrent.Executors;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * One bus per activity instance, backed by its own single-thread executor.
     */
    protected LifecycleObserverBus lifecycleObserver = new LifecycleObserverBus(Executors.newSingleThreadExecutor());

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        lifecycleObserver.publishEvent(ActivityState.onAttachedToWindow);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleObserver.publishEvent(ActivityState.onCreate);
    }

    @Override
    public void onDestroy() {
        lifecycleObserver.publishEvent(ActivityState.onDestroy);
        // getViewModel may return null, and then clearing is skipped; the destroy event has
        // already been published either way.
        if (getViewModel() != null) getViewModel().onClear();
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        lifecycleObserver.publishEvent(ActivityState.onDetachedFromWindow);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPause() {
        lifecycleObserver.publishEvent(ActivityState.onPause);
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        lifecycleObserver.publishEvent(ActivityState.onRestart);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleObserver.publishEvent(ActivityState.onResume);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleObserver.publishEvent(ActivityState.onStart);
    }

    @Override
    public void onStop() {
        lifecycleObserver.publishEvent(ActivityState.onStop);
        super.onStop();
    }

    /**
     * Subclasses supply the view model cleared in onDestroy; returning null is allowed.
     */
    public abstract BaseViewModel getViewModel();
}
