package com.tnkfactory.ad.pub.model;

import java.util.ArrayList;

/**
 * 동영상 아이콘의 URL. 서버의 키마다 add&lt;키&gt; 가 리플렉션으로 불린다.
 */
public final class Vdo_iconUrls {
    public final ArrayList<String> icon_url = new ArrayList<>();

    /**
     * Must stay named addicon_url so that reflection on the key finds it.
     */
    public void addicon_url(String url) {
        icon_url.add(url);
    }
}
