// Stand-in for React Native's LifecycleState (the RN runtime can't run on the JVM).
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
