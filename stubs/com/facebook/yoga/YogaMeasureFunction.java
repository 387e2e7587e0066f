// Stand-in for yoga's YogaMeasureFunction, part of the React Native runtime (not served here): a node
// that sizes itself answers the layout's measure call with a YogaMeasureOutput.
package com.facebook.yoga;

public interface YogaMeasureFunction {
    long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode);
}
