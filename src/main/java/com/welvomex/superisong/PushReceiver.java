package com.welvomex.superisong;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welvomex.superisong.activity.WelcomeActivity;
import com.welvomex.superisong.model.PushMessage;
import com.welvomex.superisong.util.JsonUtil;
import com.welvomex.superisong.util.SoundPlayer;

/**
 * Takes the push messages that the push service broadcasts, with the JSON payload in the
 * "com.avos.avoscloud.Data" extra. The screen in front (App.pushCallback) gets each one first; one
 * that it does not handle rings and posts a notification that opens, through the splash, the order
 * detail (action 1 with orderId) for an order message, else the messages (action 2).
 */
public class PushReceiver extends BroadcastReceiver {
	private static final String CHANNEL_ID = "push";
	private static int notificationId = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		PushMessage message = JsonUtil.parseObject(intent.getStringExtra("com.avos.avoscloud.Data"),
				PushMessage.class);
		if (message == null || App.pushCallback != null && App.pushCallback.onHandlePushMessage(message)) {
			return;
		}
		SoundPlayer.play(SoundPlayer.RING_NORMAL_ID);

		Intent open = new Intent(context, WelcomeActivity.class);
		if (message.getMessageType() == 2) {
			open.putExtra("action", 1).putExtra("orderId", message.getOrderId());
		} else {
			open.putExtra("action", 2);
		}
		notificationId++;
		PendingIntent pending = PendingIntent.getActivity(context, notificationId, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message.getMessageContent())
				.setContentIntent(pending)
				.setAutoCancel(true);
		manager.notify(notificationId, builder.build());
	}
}
