/*
 * Receives the text of a search click.
 */
package com.welvomex.superisong.callback;

public interface TopSearchViewCallback {
    void topSearchClick(String text);
}
