/*
 * Shows one feedback exchange. The user's question is labelled "我" and shown with its creation
 * time, and the reply is shown with the record's update time. init fills every view from the
 * Feedback given to the two-argument constructor. It hides both the reply line and its time when
 * there is no reply text.
 */
package com.welvomex.superisong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.model.Feedback;
import com.welvomex.superisong.util.AppUtils;

public class FeedbackListItem extends LinearLayout {

    private Context context;
    private TextView tvQuestion;
    private TextView tvAnswer;
    private TextView tvTimeQuestion;
    private TextView tvTimeAnswer;
    private TextView tvUserPhone;
    private TextView tvCount;
    private int count = 0;

    private Feedback feedback;

    public FeedbackListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FeedbackListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public FeedbackListItem(Context context, Feedback feedback) {
        super(context);
        // Set before init because init reads the feedback's content, reply and dates straight
        // away. The XML constructors leave it null.
        this.feedback = feedback;
        init(context, null, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        this.context = context;

        // Inflate the views from XML
        LayoutInflater.from(context).inflate(R.layout.customview_feedback_list_item, this, true);

        tvUserPhone = (TextView) findViewById(R.id.tv_user_phone);
        tvQuestion = (TextView) findViewById(R.id.tv_question);
        tvTimeQuestion = (TextView) findViewById(R.id.tv_time_question);
        tvAnswer = (TextView) findViewById(R.id.tv_answer);
        tvTimeAnswer = (TextView) findViewById(R.id.tv_time_answer);
        tvUserPhone.setText("我");
        tvQuestion.setText(feedback.getContent());
        // The reply label is always written with its "回复：" prefix and then hidden below when the
        // reply is empty, so an unanswered item never shows the bare prefix.
        tvAnswer.setText("回复：" + feedback.getReply());
        tvTimeQuestion.setText(AppUtils.convertTimeFormat(feedback.getCreatedAt(),"yyyy.MM.dd HH:mm"));
        tvTimeAnswer.setText(AppUtils.convertTimeFormat(feedback.getUpdatedAt(), "yyyy.MM.dd HH:mm"));
        // An empty reply is treated as not yet answered. getReply must not be null here, because
        // length() is called on it.
        if(feedback.getReply().length()<1){
            tvTimeAnswer.setVisibility(View.GONE);
            tvAnswer.setVisibility(View.GONE);
        }
    }

}
