package com.belrotro.a3355app;

public final class R {
    private R() {}
    public static final class color {
        private color() {}
        public static int black = 0x7f030002;
        public static int ic_launcher_background = 0x7f03000c;
        public static int purple_200 = 0x7f030011;
        public static int purple_500 = 0x7f030012;
        public static int purple_700 = 0x7f030013;
        public static int teal_200 = 0x7f030015;
        public static int teal_700 = 0x7f030016;
        public static int white = 0x7f030019;
    }
    public static final class drawable {
        private drawable() {}
        public static int app_icon = 0x7f050001;
        public static int brand_background = 0x7f050002;
        public static int ic_launcher_background = 0x7f05005a;
        public static int ic_launcher_brand_bg = 0x7f05005b;
        public static int ic_launcher_brand_fg = 0x7f05005c;
        public static int ic_launcher_foreground = 0x7f05005d;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0a0000;
        public static int ic_launcher_round = 0x7f0a0001;
    }
    public static final class string {
        private string() {}
        public static int app_name = 0x7f0c0003;
    }
    public static final class style {
        private style() {}
        public static int Theme__3355 = 0x7f0d002e;
    }
    public static final class xml {
        private xml() {}
        public static int backup_rules = 0x7f0f0000;
        public static int data_extraction_rules = 0x7f0f0001;
    }
}
