package com.tnkfactory.ad.pub.model;

import java.util.ArrayList;

/**
 * 동영상 광고의 이벤트 추적 URL. 서버의 키마다 add&lt;키&gt; 가 리플렉션으로 불린다.
 */
public final class EvtTrackUrls {
    public final ArrayList<String> creativeView = new ArrayList<>();
    public final ArrayList<String> skip = new ArrayList<>();
    public final ArrayList<String> close = new ArrayList<>();

    /**
     * Method names must match the server keys exactly, case included, since they are found by
     * reflection. The lists keep order and duplicates.
     */
    public void addcreativeView(String url) {
        creativeView.add(url);
    }

    public void addskip(String url) {
        skip.add(url);
    }

    public void addclose(String url) {
        close.add(url);
    }
}
