package com.ss.android.applog;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f0b0038;

        public static final int hours_ago = 0x7f0b005a;

        public static final int just_now = 0x7f0b005b;

        public static final int minutes_ago = 0x7f0b005d;

        private string() {}
    }

    private R() {}
}
