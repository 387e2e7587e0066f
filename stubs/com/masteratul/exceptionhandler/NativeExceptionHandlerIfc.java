// Stand-in for react-native-exception-handler's native handler interface.
package com.masteratul.exceptionhandler;

public interface NativeExceptionHandlerIfc {
    void handleNativeException(Thread thread, Throwable throwable, Thread.UncaughtExceptionHandler originalHandler);
}
