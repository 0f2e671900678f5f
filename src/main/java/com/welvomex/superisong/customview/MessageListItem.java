/*
 * Builds one read-only message row from a Message. It inflates view_message_item into itself,
 * hides the check mark, and sets a title by type, the content, the creation time formatted as
 * yyyy.MM.dd HH:mm, and the new badge.
 */
package com.welvomex.superisong.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.model.Message;
import com.welvomex.superisong.util.AppUtils;

/**
 * One message row of the scroll-view message list.
 */
public class MessageListItem extends LinearLayout {

    public MessageListItem(Context context, Message message) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_message_item, this);
        findViewById(R.id.message_item_iv_check).setVisibility(GONE);
        TextView titleView = (TextView) findViewById(R.id.message_item_tv_title);
        // Only types 1, 2 and 4 have titles; any other type, such as 3, keeps the layout's default
        // title text.
        switch (message.getType()) {
            case 1:
                titleView.setText("系统消息");
                break;
            case 2:
                titleView.setText("订单消息");
                break;
            case 4:
                titleView.setText("商家推送");
                break;
            default:
                break;
        }
        ((TextView) findViewById(R.id.message_item_tv_content)).setText(message.getData().getMessageContent());
        ((TextView) findViewById(R.id.message_item_tv_time)).setText(
                AppUtils.convertTimeFormat(message.getCreatedAt(), "yyyy.MM.dd HH:mm"));
        // A viewStatus of 2 hides the new badge; any other value, such as 1, shows it.
        findViewById(R.id.message_item_iv_new).setVisibility(message.getViewStatus() == 2 ? GONE : VISIBLE);
    }
}
