/*
 * Renders one review row. The constructor that takes a Comment stores it, then inflates the layout
 * and fills in the score image, the comment text, the formatted update time and a masked username.
 * The XML constructors only inflate the layout, because init returns early when no Comment was
 * set.
 */
package com.welvomex.superisong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.model.Comment;
import com.welvomex.superisong.model.UserInfo;
import com.welvomex.superisong.util.AppUtils;

/**
 * 评论界面的item显示
 */
public class CommentItem extends RelativeLayout {

    private Comment mComment;

    public CommentItem(Context context, Comment comment) {
        super(context);
        // Must be assigned before init runs, because init reads it to decide whether to fill the
        // views at all.
        mComment = comment;
        init(context, null, 0);
    }

    public CommentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CommentItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        // Inflate the views from XML
        LayoutInflater.from(context).inflate(R.layout.customview_comment_list_item, this, true);

        if (mComment == null) {
            return;
        }

        TextView tvUserPhone = (TextView) findViewById(R.id.tv_user_phone);
        TextView tvTime = (TextView) findViewById(R.id.tv_date);
        TextView tvComment = (TextView) findViewById(R.id.tv_comment);
        ImageView ivScore = (ImageView) findViewById(R.id.iv_score);

        // The score picture is chosen from the mean of the service and speed ratings, which are
        // summed and halved here.
        int id = UserInfo.getCommentPicId((mComment.getService() + mComment.getSpeed()) / 2);
        ivScore.setImageResource(id);
        tvComment.setText(mComment.getContent());
        tvTime.setText(AppUtils.convertTimeFormat(mComment.getUpdatedAt(),"yyyy-MM-dd HH:mm"));
        String phone = mComment.getUserId().getUsername();
        // Keeps the first three characters and characters 7 to 10, and puts four asterisks in
        // between, so "abcdefghijk" becomes "abc****hijk". A username shorter than 11 characters
        // makes substring throw.
        phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        tvUserPhone.setText(phone);
    }

}
