/*
 * Plays a YouTube video in a WebView with JavaScript turned on, by loading the embed URL for a
 * given id.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.webkit.WebView;

/**
 * YouTube 동영상 광고: 임베드 플레이어를 WebView 로 띄운다.
 */
public class YoutubeView extends WebView {
    public interface VideoProgressCallback {
        void onProgress(int percent);
    }

    private final int buttonStyle;
    private boolean autoStart;
    private VideoProgressCallback progressCallback;

    public YoutubeView(Context context, int buttonStyle) {
        super(context);
        this.buttonStyle = buttonStyle;
        getSettings().setJavaScriptEnabled(true);
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setYoutubeId(String id) {
        // autoStart must be set before this call, since it is read only when the URL is built.
        // buttonStyle 0 shows the player controls; any other value hides them.
        loadUrl("https://www.youtube.com/embed/" + id + "?autoplay=" + (autoStart ? 1 : 0) + "&controls=" + (buttonStyle == 0 ? 1 : 0));
    }

    public void setVideoProgressListener(VideoProgressCallback callback) {
        progressCallback = callback;
    }
}
