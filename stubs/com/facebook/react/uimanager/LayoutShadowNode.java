// Stand-in for React Native's LayoutShadowNode (the RN runtime can't run on the JVM): the shadow
// node of a view, which may size itself through a measure function, with the themed context the
// UI manager gives it.
package com.facebook.react.uimanager;

import com.facebook.yoga.YogaMeasureFunction;

public class LayoutShadowNode {
    private YogaMeasureFunction measureFunction;
    private ThemedReactContext themedContext;

    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        this.measureFunction = measureFunction;
    }

    public final ThemedReactContext getThemedContext() {
        return themedContext;
    }
}
