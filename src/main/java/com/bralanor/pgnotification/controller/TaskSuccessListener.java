/*
 * Adapts a Kotlin one-argument function to a Play services task success listener.
 */
package com.bralanor.pgnotification.controller;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class TaskSuccessListener implements OnSuccessListener {
    public final Function1 callback;

    public TaskSuccessListener(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(final Object result) {
        // Hands the result to FcmController.invokeCallback together with the stored function
        // instead of calling the function here.
        FcmController.invokeCallback(this.callback, result);
    }
}
