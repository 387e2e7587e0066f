// Stand-in for React Native's EventDispatcher (the RN runtime can't run on the JVM).
package com.facebook.react.uimanager.events;

public interface EventDispatcher {
    void dispatchEvent(Event event);
}
