package com.dalvetra.commonlibrary.constants;

/**
 * 앱 시작 이벤트 팝업: PopAutoSystem 응답으로 EVENT_POP_* 가 채워진다.
 */
public class ConstantsPop {
    public static boolean EVENT_POP_ON = false;
    // 한국 시간 yyyyMMddHHmmss
    public static long EVENT_POP_STIME = 0;
    /**
     * Uses the same yyyyMMddHHmmss form as the start time, so comparing them as numbers gives the
     * same order as comparing them in time.
     */
    public static long EVENT_POP_ETIME = 0;
    public static String EVENT_POP_URL = "";
    // 첫번째 로그인 후 1
    public static int EVENT_SHOW = 0;

    public static String GetPopAutoSystemUrl() {
        return "https://api.server.example/client/mobile/PopAutoSystem.php";
    }
}
