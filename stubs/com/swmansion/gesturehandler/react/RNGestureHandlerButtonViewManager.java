// Stand-in for react-native-gesture-handler's RNGestureHandlerButtonViewManager (needs the RN runtime): a plain view.
package com.swmansion.gesturehandler.react;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

public class RNGestureHandlerButtonViewManager extends ViewManager<ViewGroup, Object> {
    @Override
    public String getName() {
        return "RNGestureHandlerButton";
    }

    @Override
    protected ViewGroup createViewInstance(ThemedReactContext reactContext) {
        // A plain frame, without the library's touch-handling button view.
        return new FrameLayout(reactContext);
    }
}
