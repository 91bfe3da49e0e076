package com.dalvetra.libfacebook;

public  final class R {
    private R () {}

    public static final class string {
        public static final int app_name = 0x7f120082;
        public static final int facebook_app_id = 0x7f1200f6;
        public static final int fb_login_protocol_scheme = 0x7f1200fa;

        private string() {}
    }
}
