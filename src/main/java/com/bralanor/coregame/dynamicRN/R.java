package com.bralanor.coregame.dynamicRN;

public final class R {
    private R() {}
    public static final class id {
        private id() {}
        public static int exceptionMessageTv=0x7c010000;   
        public static int relaunchBtn=0x7c010001;   
        public static int warningIv=0x7c010002;   
    };
    public static final class layout {
        private layout() {}
        public static int activity_rnexception=0x7c020000;   
    };
}
