// Stand-in for React Native's DefaultHardwareBackBtnHandler (the RN runtime can't run on the JVM).
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
