// Stand-in for yoga's YogaMeasureMode, part of the React Native runtime (not served here): how the
// offered width or height binds a node's measurement.
package com.facebook.yoga;

public enum YogaMeasureMode {
    UNDEFINED,
    EXACTLY,
    AT_MOST
}
