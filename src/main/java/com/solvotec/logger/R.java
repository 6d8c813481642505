package com.solvotec.logger;

/**
 * Auto-generated resources holder, provides access to project resources.
 */
public final class R {

    public static final class color {
        public static final int colorAccent = 0x7f0e0058;
        public static final int colorPrimary = 0x7f0e005b;
        public static final int colorPrimaryDark = 0x7f0e005d;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0a001d;
        public static final int activity_vertical_margin = 0x7f0a0060;
    }

    public static final class id {
        public static final int activity_main = 0x7f10062b;
    }

    public static final class layout {
        public static final int activity_main = 0x7f040103;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f030014;
    }

    public static final class string {
        public static final int app_name = 0x7f0900fd;
    }
}
