/*
 * Keeps link navigation inside the activity's WebView. Each requested URL is loaded into the same
 * view, and returning true tells WebView the load was handled here.
 */
package com.welvomex.superisong.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class InlineWebViewClient extends WebViewClient {
    final InlineWebBrowserActivity activity;
    
    InlineWebViewClient(InlineWebBrowserActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
