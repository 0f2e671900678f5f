/*
 * Binds a list of Message objects to rows of view_message_item and reuses inflated rows through a
 * MessageViewHolder kept in each row's tag. Each row shows a check icon only in edit mode, its
 * selected state, a title chosen by message type, the content text, the formatted creation time,
 * and a "new" marker that is hidden once the view status is 2. The adapter stores the list it is
 * given rather than a copy, so changes to that list appear after the adapter is notified.
 */
package com.welvomex.superisong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.model.Message;
import com.welvomex.superisong.util.AppUtils;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
	private ArrayList<Message> messages;
	private LayoutInflater inflater;

	public MessageAdapter(Context context, ArrayList<Message> messages) {
		this.messages = messages;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are built.
		return (messages == null) ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		int index = position - 1;
		return (messages != null && index >= 0 && index < messages.size()) ? messages
				.get(index) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_message_item, null);
			holder = new MessageViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		Message message = messages.get(position);
		if (messages != null) {
			// Both branches set the visibility, so a recycled row never keeps the previous
			// message's check state.
			if(message.isEdit){
				holder.checkView.setVisibility(View.VISIBLE);
			}else{
				holder.checkView.setVisibility(View.GONE);
			}
			if(message.isSelected){
				holder.checkView.setBackgroundResource(R.mipmap.ic_check_true);
			}else{
				holder.checkView.setBackgroundResource(R.mipmap.ic_check_false);
			}
			// Only types 1, 2 and 4 have a title; other types clear a recycled row's one.
			switch (message.getType()) {
			case 1:
				holder.titleView.setText("系统消息");
				break;
			case 2:
				holder.titleView.setText("订单消息");
				break;
			case 4:
				holder.titleView.setText("商家推送");
				break;

			default:
				holder.titleView.setText("");
				break;
			}
			holder.contentView.setText(message.getData().getMessageContent());
			holder.timeView.setText(AppUtils.convertTimeFormat(
					message.getCreatedAt(), "yyyy.MM.dd HH:mm"));
			// 判断是否是新消息
			holder.newView.setVisibility(View.VISIBLE);
			if (message.getViewStatus() == 2) {
				holder.newView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Looks up the row's views once per inflated row so that rebinding avoids repeated
	 * findViewById calls.
	 */
	public static class MessageViewHolder {
		public TextView titleView, contentView, timeView;	
		public ImageView newView,checkView;
		public MessageViewHolder(View convertView) {
			checkView = (ImageView) convertView.findViewById(R.id.message_item_iv_check);
			titleView = (TextView) convertView
					.findViewById(R.id.message_item_tv_title);
			contentView = (TextView) convertView
					.findViewById(R.id.message_item_tv_content);
			timeView = (TextView) convertView
					.findViewById(R.id.message_item_tv_time);
			newView = (ImageView) convertView
					.findViewById(R.id.message_item_iv_new);
		}
	}
}
