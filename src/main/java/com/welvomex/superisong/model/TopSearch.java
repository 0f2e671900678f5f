/*
 * Holds a single hot keyword string for top-search results.
 */
package com.welvomex.superisong.model;

public class TopSearch {
    private String hotKeyWord;

    public String getHotKeyWord() {
        return hotKeyWord;
    }

    public void setHotKeyWord(String hotKeyWord) {
        this.hotKeyWord = hotKeyWord;
    }
}
