// Stand-in for react-native-exception-handler's module statics: the given handler becomes the
// default uncaught-exception handler, with the earlier one passed on to it.
package com.masteratul.exceptionhandler;

import android.app.Activity;

public class ReactNativeExceptionHandlerModule {
    private static Class<? extends Activity> errorIntentTargetClass;

    public static void replaceErrorScreenActivityClass(Class<? extends Activity> errorScreenActivityClass) {
        errorIntentTargetClass = errorScreenActivityClass;
    }

    public static void setNativeExceptionHandler(NativeExceptionHandlerIfc nativeExceptionHandler) {
        final Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) ->
                nativeExceptionHandler.handleNativeException(thread, throwable, originalHandler));
    }
}
