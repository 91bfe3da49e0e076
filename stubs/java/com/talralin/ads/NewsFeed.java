/*
 * Stand-in for the ADX SDK's news feed item (the SDK is not served): a title and its link.
 */
package com.talralin.ads;

public class NewsFeed {
    private final String title, link;

    public NewsFeed(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
