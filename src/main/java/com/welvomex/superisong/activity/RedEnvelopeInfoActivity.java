/*
 * Shows the first-order promotion text. onCreate calls getActivityStatus with no parameters, and
 * the anonymous callback turns the reply's data list into ActivityInfo objects. It then writes the
 * content of each firstOrder entry into the text view. An error, a non-zero status or a missing
 * entry is ignored, which leaves the layout's own text in place. A tap on the only registered
 * button, back, closes the screen.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.model.ActivityInfo;
import com.welvomex.superisong.util.CloudApi;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首单立减 campaign page, opened from its advert. Shows the firstOrder entry's content from
 * getActivityStatus.
 */
public class RedEnvelopeInfoActivity extends Activity implements View.OnClickListener {

    private TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelope_info);
        findViewById(R.id.action_back).setOnClickListener(this);
        contentText = (TextView) findViewById(R.id.tv_content);

        CloudApi.callCloudFunction("getActivityStatus", null, new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                // An error or any status other than "0" skips everything silently, with no toast.
                if (e == null && "0".equals(((HashMap) o).get("status").toString())) {
                    // The raw data value is turned into JSON and parsed back to get typed
                    // ActivityInfo objects; a null result is skipped.
                    ArrayList<ActivityInfo> list = JsonUtil.parseList(
                            JsonUtil.toJson(((HashMap) o).get("data")), ActivityInfo.class);
                    if (list != null) {
                        // The loop has no break, so if several firstOrder entries carry content,
                        // the last one wins.
                        for (ActivityInfo info : list) {
                            if ("firstOrder".equals(info.getCode()) && info.getContent() != null) {
                                contentText.setText(info.getContent());
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
    }
}
