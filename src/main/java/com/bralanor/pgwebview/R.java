package com.bralanor.pgwebview;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131099694;
        public static int colorAccent = 2131099744;
        public static int colorPrimary = 2131099756;
        public static int colorPrimaryDark = 2131099757;
        public static int colorPrimaryMec = 2131099758;
        public static int purple_200 = 2131100453;
        public static int purple_500 = 2131100454;
        public static int purple_700 = 2131100455;
        public static int teal_200 = 2131100527;
        public static int teal_700 = 2131100528;
        public static int white = 2131100591;

        private color() {
        }
    }

    public static final class drawable {
        public static int close_overlay_button = 2131231056;
        public static int ic_launcher_background = 2131231224;
        public static int ic_launcher_foreground = 2131231225;
        public static int ic_rc_overlay_close = 2131231255;
        public static int minimize_overlay_button = 2131231330;
        public static int overlay_close = 2131231499;
        public static int static_loader = 2131231557;

        private drawable() {
        }
    }

    public static final class id {
        public static int centerLogo = 2131362017;
        public static int close = 2131362055;
        public static int close_btn = 2131362056;
        public static int close_btn_new = 2131362057;
        public static int close_btn_old = 2131362058;
        public static int linearpopup = 2131362374;
        public static int loadingText = 2131362394;
        public static int minimize = 2131362432;
        public static int overlayLinearPopup = 2131362519;
        public static int webview = 2131362903;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_overlay_close = 2131558440;
        public static int activity_test = 2131558446;
        public static int fragment_overlay = 2131558533;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131820589;
        public static int loading_text = 2131820908;

        private string() {
        }
    }

    public static final class style {
        public static int LoadWebViewActivityTheme = 2131886425;
        public static int OverlayDialogTheme = 2131886461;
        public static int OverlayWebviewTheme = 2131886462;
        public static int Theme_MyApplication = 2131886813;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017154;
        public static int data_extraction_rules = 2132017156;

        private xml() {
        }
    }
}
