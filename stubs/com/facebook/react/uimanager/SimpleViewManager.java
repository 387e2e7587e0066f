// Stand-in for React Native's SimpleViewManager (the RN runtime can't run on the JVM).
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {
}
