/*
 * Single-method unit of work whose execute returns an untyped result, which may be null.
 */
package com.google.android.play.core.assetpacks;

public interface DeferredAction {

    Object execute();
}
