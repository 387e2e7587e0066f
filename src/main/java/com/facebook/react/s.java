/*
 * Declares a callback that takes a ReactApplicationContext and returns nothing.
 */
package com.facebook.react;

import com.facebook.react.bridge.ReactApplicationContext;

public interface s {
   void a(ReactApplicationContext reactContext);
}
