package com.brirolor.mobileapi.base;

public final class R {
    public R() {
    }

    public static final class string {
        public static final int app_name = 2131230942;

        public string() {
        }
    }
}
