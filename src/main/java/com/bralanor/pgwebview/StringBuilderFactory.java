package com.bralanor.pgwebview;

public final class StringBuilderFactory {
    /**
     * The string is passed straight to the delegate without any check here.
     */
    public static StringBuilder createBuilder(String string) {
        return androidx.appcompat.view.menu.d.i(string);
    }
}
