package com.welvomex.superisong.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.activity.OrderDetailActivity;
import com.welvomex.superisong.model.Message;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One message row of the scroll-view message list. A tap opens the order of an order message and
 * marks the message viewed.
 */
public class MessageListItem extends LinearLayout implements View.OnClickListener {
    private Message message;
    private Context context;
    private View newView;

    public MessageListItem(Context context, Message message) {
        super(context);
        this.context = context;
        this.message = message;
        LayoutInflater.from(context).inflate(R.layout.view_message_item, this);
        findViewById(R.id.message_item_iv_check).setVisibility(GONE);
        TextView titleView = (TextView) findViewById(R.id.message_item_tv_title);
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
        newView = findViewById(R.id.message_item_iv_new);
        newView.setVisibility(message.getViewStatus() == 2 ? GONE : VISIBLE);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (message.getType() == 2) {
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("orderId", message.getData().getOrderId());
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
        }
        if (message.getViewStatus() != 2) {
            message.setViewStatus(2);
            newView.setVisibility(GONE);
            ArrayList<String> msgIds = new ArrayList<String>();
            msgIds.add(message.getObjectId());
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("msgId", msgIds);
            CloudApi.callCloudFunction(CloudApi.UPDATE_VIEW_STATUS, params, new FunctionCallback() {
                @Override
                public void done(Object o, AVException e) {
                }
            });
        }
    }
}
