/*
 * Shows push messages in a pull-to-refresh scroll view, whose content is a LinearLayout inflated
 * here and handed to the view. It loads page 1 directly in onCreate, and later refreshes come
 * through MessagesRefreshListener, which holds this activity. Each request passes its page number
 * to MessagesLoadCallback together with the activity. While started, the activity is the push
 * callback, and a push shows a toast and refreshes.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.HandlePushMessageCallback;
import com.welvomex.superisong.model.PushMessage;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.markmao.pulltorefresh.widget.XScrollView;

import java.util.HashMap;
import java.util.Map;

public class MessagesActivity extends Activity implements View.OnClickListener, HandlePushMessageCallback {

    XScrollView scrollView;

    int pageSize = 10;
    int pageNo = 1;
    LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        findViewById(R.id.action_back).setOnClickListener(this);
        // The layout is inflated without a parent, so layout params declared on its root are not
        // applied.
        contentLayout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.linear_layout, null);
        scrollView = (XScrollView) findViewById(R.id.xsv_messages);
        scrollView.setView(contentLayout);
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(new MessagesRefreshListener(this));
        scrollView.setRefreshTime(AppUtils.formatNowShort());

        // The first page is requested directly instead of through an automatic refresh.
        loadPage(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right,
                        R.anim.pic_out_right);
                break;
            default:
                break;
        }
    }

    /**
     * pageNo is recorded before the request; loading page 1 turns pull-load off.
     */
    final void loadPage(int pageNo) {
        this.pageNo = pageNo;

        if (pageNo == 1) {
            scrollView.setPullLoadEnable(false);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", App.userInfo.getObjectId());
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);

        // The page number goes into the callback, so the reply is tied to the page this request
        // asked for even if a later call changes this.pageNo first.
        CloudApi.callCloudFunction("getPushMessageListByUserId", params, new MessagesLoadCallback(this, pageNo));
    }

    @Override
    protected void onStart() {
        super.onStart();
        App.pushCallback = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared only if it still points here, because a newly started activity may already have
        // registered.
        if (App.pushCallback == this) {
            App.pushCallback = null;
        }
    }

    @Override
    public boolean onHandlePushMessage(PushMessage message) {
        AppUtils.showCenteredToast(this, "有新消息了");
        scrollView.autoRefresh();

        return false;
    }

}
