package com.bralanor.apptimer;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black            = 0x7f06002e;
        public static int purple_200       = 0x7f060320;
        public static int purple_500       = 0x7f060321;
        public static int purple_700       = 0x7f060322;
        public static int teal_200         = 0x7f06036a;
        public static int teal_700         = 0x7f06036b;
        public static int white            = 0x7f0603aa;
        private color() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f110030;
        private string() {
        }
    }
}
