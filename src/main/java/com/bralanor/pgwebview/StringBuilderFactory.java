package com.bralanor.pgwebview;

public final class StringBuilderFactory {
    /**
     * The string is passed straight to StringBuilder without any check here.
     */
    public static StringBuilder createBuilder(String string) {
        return new StringBuilder(string);
    }
}
