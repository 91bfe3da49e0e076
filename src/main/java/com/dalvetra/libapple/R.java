package com.dalvetra.libapple;

public final class R
{
    private R() {}
    public static final class layout {
        public static final int activity_apple_login = 2131558428;

        private layout() {}
    }

    public static final class id {
        public static final int webview2 = 2131362728;

        private id() {}
    }

}
