/*
 * Declares an empty final implementation of com.facebook.react.devsupport.d with no members of its
 * own.
 */
package com.facebook.react;

public final class u implements com.facebook.react.devsupport.d {
}
