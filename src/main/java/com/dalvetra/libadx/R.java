package com.dalvetra.libadx;

public final class R {
    private R() {}

    public static final class layout {
        public static final int banner_layout = 2131558462;

        private layout() {}
    }

    public static final class id {
        public static final int banner = 2131361979;
        public static final int webView = 2131362726;

        private id() {}
    }
}
