/*
 * Declares an empty final class that has no fields or methods.
 */
package com.bralanor.coregame;

public final class EmptyMarker {
}
