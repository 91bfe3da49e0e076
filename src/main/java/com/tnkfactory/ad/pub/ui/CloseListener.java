/*
 * Callbacks an ad view sends to its controller over the ad's life: shown, click, open, reload,
 * close with a reason code, and video completion and progress.
 */
package com.tnkfactory.ad.pub.ui;

/**
 * 광고 뷰가 컨트롤러에 알리는 이벤트.
 */
public interface CloseListener {
    void onShown();

    void onClick();

    void onClose(int reason);

    void onOpen();

    void onReload();

    void onVideoCompleted(int verifyCode);

    void onVideoProgress(int percent);
}
