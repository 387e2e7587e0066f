// Stand-in for yoga's YogaNode, part of the React Native runtime (not served here): the layout node
// a measure function is asked about. The layout engine is native code and doesn't run here.
package com.facebook.yoga;

public abstract class YogaNode {
}
