/*
 * Forwards a string and two ints to a static helper and returns its int.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events;

public final class EventParamParser {
    public static int getIntParam(String text, int first, int second) {
        return android.support.v4.media.a.a(text, first, second);
    }
}
