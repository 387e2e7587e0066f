package com.bralanor.pgnotification;

public final class R {
    private R() {
    }

    public static final class color {
        public static int default_icon_color = 2131099817;

        private color() {
        }
    }
}
