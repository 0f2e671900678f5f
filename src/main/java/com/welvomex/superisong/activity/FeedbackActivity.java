/*
 * Feedback screen: a form that sends text to the saveMsgOfFeedback cloud function, and a
 * pull-to-refresh history loaded page by page from getFeedbackByUserId. FeedbackRadioListener,
 * FeedbackScrollListener, FeedbackListCallback, FeedbackSubmitCallback and FeedbackHandler each
 * hold this activity. They reach its package-visible fields directly, so renaming or retyping
 * those fields affects them too.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.dialog.WaitingDialog;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.markmao.pulltorefresh.widget.XScrollView;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈. contentFlipper page 0 is the form, page 1 the paged history held in scrollContent.
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

    Handler handler = new FeedbackHandler(this);
    /**
     * Rows asked for per request, sent as the pageSize parameter.
     */
    int pageSize = 10;
    /**
     * Pages count from 1; loadFeedbackPage(1) fetches the first page and marks a full refresh.
     */
    int pageNo = 1;
    XScrollView feedbackScroll;
    LinearLayout scrollContent;
    ViewFlipper contentFlipper;
    EditText contentEdit;
    WaitingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_submit).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.rg_feedback))
                .setOnCheckedChangeListener(new FeedbackRadioListener(this));
        contentFlipper = (ViewFlipper) findViewById(R.id.vf_content);
        contentEdit = (EditText) findViewById(R.id.et_content);
        loadingDialog = new WaitingDialog(this);

        // Inflated with no parent and handed to the XScrollView as its content; the history rows
        // live here.
        scrollContent = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.linear_layout, null);
        feedbackScroll = (XScrollView) findViewById(R.id.xsv_feedback);
        feedbackScroll.setView(scrollContent);
        feedbackScroll.setPullRefreshEnable(true);
        // Load-more starts off, and every reload from page 1 turns it off again; nothing in this
        // class turns it back on.
        feedbackScroll.setPullLoadEnable(false);
        feedbackScroll.setAutoLoadEnable(false);
        feedbackScroll.setIXScrollViewListener(new FeedbackScrollListener(this));
        // The refresh label starts at the current time.
        feedbackScroll.setRefreshTime(AppUtils.formatNowShort());

        loadFeedbackPage(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_submit:
                // Trimmed first, so input made only of spaces counts as empty and gets the toast
                // instead of a request.
                String content = contentEdit.getText().toString().trim();
                if (content.isEmpty()) {
                    AppUtils.showCenteredToast(this, "请输入反馈内容");
                    break;
                }
                loadingDialog.show();
                Map<String, Object> params = new HashMap<String, Object>();
                // The user id comes from App.userInfo; this screen does not check the login state
                // before sending.
                params.put("userId", App.userInfo.getObjectId());
                params.put("content", content);
                CloudApi.callCloudFunction("saveMsgOfFeedback", params, new FeedbackSubmitCallback(this));
                break;
            default:
                break;
        }
    }

    /**
     * pageNo is set before the call, as FeedbackListCallback reads it to replace or append rows;
     * a failed reply puts it back.
     */
    final void loadFeedbackPage(int pageNo) {
        this.pageNo = pageNo;
        // A refresh from page 1 switches load-more off before the request goes out.
        if (pageNo == 1) {
            feedbackScroll.setPullLoadEnable(false);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", App.userInfo.getObjectId());
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        CloudApi.callCloudFunction("getFeedbackByUserId", params, new FeedbackListCallback(this));
    }
}
