/*
 * Event bus for ActivityState values; transformResponse returns each published state unchanged, so
 * subscribers receive the same value that was published.
 */
package com.cashfree.pg.ui.hidden.activity.base;

import com.cashfree.pg.base.CFEventBus;

import java.util.concurrent.ExecutorService;

public class LifecycleObserverBus extends CFEventBus<ActivityState, ActivityState> {

    public LifecycleObserverBus(ExecutorService cfExecutorService) {
        super(cfExecutorService);
    }

    @Override
    public ActivityState transformResponse(ActivityState request) {
        return request;
    }
}
