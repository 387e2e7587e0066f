// Stand-in for React Native's JavaScriptModule marker (the RN runtime can't run on the JVM).
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
