// Stand-in for React Native's Callback (the RN runtime can't run on the JVM).
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
