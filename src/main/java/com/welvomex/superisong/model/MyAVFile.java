package com.welvomex.superisong.model;

import java.io.Serializable;

/**
 * A stored picture as the server sends it; only its url is used.
 */
public class MyAVFile implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
