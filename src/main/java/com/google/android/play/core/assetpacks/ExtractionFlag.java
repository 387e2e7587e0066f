package com.google.android.play.core.assetpacks;

/**
 * Mutable boolean holder, false until some code sets it.
 */
public final class ExtractionFlag {
    public boolean value = false;
}
