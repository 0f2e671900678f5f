/*
 * Shows a web page inside the app, with JavaScript turned on. The toolbar back button and the
 * hardware Back key both go through goBack. goBack steps back through the WebView history and
 * closes the screen with the slide-out animation only once no history is left. InlineWebViewClient
 * receives this activity.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.welvomex.superisong.R;

/**
 * In-app browser for the "url" extra. Back steps through the page history before closing.
 */
public class InlineWebBrowserActivity extends Activity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inline_web_browser);
        findViewById(R.id.action_back).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.wv_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new InlineWebViewClient(this));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        goBack();
    }

    /**
     * Only Back is consumed here; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With history A then B, the first Back returns to A and the second one closes the screen.
     */
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
        }
    }
}
