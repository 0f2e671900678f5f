package com.welvomex.superisong.model;

/**
 * What the user centre shares: a title, a text and a link.
 */
public class ShareContent {

    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
