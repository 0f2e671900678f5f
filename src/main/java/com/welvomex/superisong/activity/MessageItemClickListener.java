/*
 * Handles taps on MessageActivity's message list. In edit mode a tap toggles the message's
 * selection, redraws, and sets the delete and read buttons from the activity's selection counts.
 * Otherwise a type 2 message opens OrderDetailActivity with its order id, and a message not yet at
 * view status 2 is set to 2 locally and reported through updateViewStatusByMsgId, whose
 * MarkViewedCallback redraws the list.
 */
package com.welvomex.superisong.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.model.Message;
import com.welvomex.superisong.util.CloudApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
	final MessageActivity activity;

	MessageItemClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		Message message = (Message) this.activity.messageAdapter
				.getItem(position);
		if (message.isEdit) {
			message.isSelected = !message.isSelected;
			this.activity.messageAdapter.notifyDataSetChanged();
			if (this.activity.countSelected() > 0) {
				this.activity.deleteButton.setEnabled(true);
			} else {
				this.activity.deleteButton.setEnabled(false);
			}
			if (this.activity.countSelectedUnread() > 0) {
				this.activity.readButton.setEnabled(true);
			} else {
				this.activity.readButton.setEnabled(false);
			}
		} else {
			if (message.getType() == 2) {
				Intent intent = new Intent(this.activity, OrderDetailActivity.class);
				intent.putExtra("orderId", message.getData().getOrderId());
				this.activity.startActivity(intent);
				this.activity.overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
			}
			if (message.getViewStatus() != 2) {
				message.setViewStatus(2);
				// The cloud function takes a list of ids under msgId, so the single id is wrapped
				// in a one-element list.
				ArrayList<String> msgIds = new ArrayList<String>();
				msgIds.add(message.getObjectId());
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("msgId", msgIds);
				CloudApi.callCloudFunction("updateViewStatusByMsgId", params,
						new MarkViewedCallback(this));
			}
		}
	}
}
