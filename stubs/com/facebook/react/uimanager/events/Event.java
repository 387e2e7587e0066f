// Stand-in for React Native's UI Event (the RN runtime can't run on the JVM).
package com.facebook.react.uimanager.events;

public abstract class Event<T extends Event> {
    public abstract String getEventName();
}
