// Stand-in for React Native's JavaScriptExecutorFactory (the RN runtime can't run on the JVM).
package com.facebook.react.bridge;

public interface JavaScriptExecutorFactory {
}
