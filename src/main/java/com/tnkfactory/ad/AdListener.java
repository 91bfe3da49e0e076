package com.tnkfactory.ad;

/**
 * 광고 이벤트를 받는 리스너. 필요한 콜백만 재정의한다.
 */
public abstract class AdListener {
    /** 닫기 버튼으로 닫음 */
    public static final int CLOSE_SIMPLE = 0;
    /** 노출 시간이 지나 자동으로 닫힘 */
    public static final int CLOSE_AUTO = 1;
    /** 종료 버튼으로 닫음 */
    public static final int CLOSE_EXIT = 2;

    /** 동영상 시청 확인 실패 */
    public static final int VIDEO_VERIFY_FAILED_ERROR = -1;
    /** 동영상 시청 확인 성공. 이보다 큰 값도 성공 */
    public static final int VIDEO_VERIFY_SUCCESS_SELF = 0;

    public void onLoad(AdItem item) {
    }

    public void onError(AdItem item, AdError error) {
    }

    public void onShow(AdItem item) {
    }

    public void onClick(AdItem item) {
    }

    /**
     * type is one of CLOSE_SIMPLE, CLOSE_AUTO or CLOSE_EXIT.
     */
    public void onClose(AdItem item, int type) {
    }

    /**
     * Test for success with verifyCode >= VIDEO_VERIFY_SUCCESS_SELF, because 0 and any larger
     * value mean success and -1 means failure.
     */
    public void onVideoCompletion(AdItem item, int verifyCode) {
    }
}
