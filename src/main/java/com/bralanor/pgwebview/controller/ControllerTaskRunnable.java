package com.bralanor.pgwebview.controller;


// Runnable shared by several call sites; kind selects the task that run() performs.
public final class ControllerTaskRunnable implements Runnable {
    public final String tag;
    /**
     * kind 0 loads a url through WebviewWindowController; no other kind has a task here.
     * target and argument must have the types that kind expects.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * The parameter order is target, tag, argument, kind, which differs from the field order.
     */
    public ControllerTaskRunnable(Object target, String tag, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.tag = tag;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        String tag = this.tag;
        Object argument = this.argument;
        Object target = this.target;
        switch (kind) {
            case 0:
                // Here argument must be a String, or the cast fails when the task runs.
                WebviewWindowController.Companion.loadUrlOnUi((WebviewWindowController) target, tag, (String) argument);
                return;
            default:
                return;
        }
    }
}
