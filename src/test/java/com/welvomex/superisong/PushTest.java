package com.welvomex.superisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;

import com.welvomex.superisong.activity.MessageActivity;
import com.welvomex.superisong.activity.OrderDetailActivity;
import com.welvomex.superisong.activity.ReleaseMissionActivity;
import com.welvomex.superisong.activity.WelcomeActivity;
import com.welvomex.superisong.util.SoundPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.List;

import cloudserver.CloudServer;

/** J33: a push goes to the screen in front, or rings and posts a notification that opens it later. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@After
	public void stop() {
		Host.settle();
	}

	/** The push service's broadcast of a message, delivered on the main looper's next turn. */
	private static void broadcast(String json) {
		Intent intent = new Intent("com.avos.UPDATE_STATUS").setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("com.avos.avoscloud.Channel", "").putExtra("com.avos.avoscloud.Data", json);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	private static void push(String json) {
		broadcast(json);
		Host.run(100); // a frame: a pending layout holds the queue until the clock moves
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Whether SoundPlayer's pool has played the ring, each time once (loop count 0). */
	private static boolean rang() throws Exception {
		Field pool = SoundPlayer.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		List<ShadowSoundPool.Playback> rings = shadowOf((SoundPool) pool.get(null)).getResourcePlaybacks(R.raw.ring_normal);
		for (ShadowSoundPool.Playback ring : rings) assertEquals(0, ring.loop);
		return !rings.isEmpty();
	}

	/** Taps the latest notification: the app opens what it names, through the splash. */
	private static Activity tapLatest() throws Exception {
		List<Notification> all = notifications().getAllNotifications();
		Intent open = shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
		assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
		all.get(all.size() - 1).contentIntent.send();
		return Host.follow();
	}

	@Test
	public void pushGoesToTheScreenInFrontElseRingsAndItsNotificationOpensTheOrder() throws Exception {
		MissionTest.startMain();
		MissionTest.openWaiting();
		// A shop takes the mission: the waiting screen goes on to the order's detail by itself.
		CloudServer.find("orders", "objectId", MissionTest.MISSION).put("orderStatus", 2);
		push("{\"messageType\":2,\"orderId\":\"" + MissionTest.MISSION + "\",\"orderType\":2,\"orderStatus\":2,"
				+ "\"messageContent\":\"商家已接单\"}");
		Activity detail = Host.follow();
		assertTrue(detail instanceof OrderDetailActivity);
		assertEquals(MissionTest.MISSION, detail.getIntent().getStringExtra("orderId"));
		assertTrue(notifications().getAllNotifications().isEmpty());
		assertFalse(rang());

		// The detail of another order does not take it: it rings, and the notification opens that order.
		push("{\"messageType\":2,\"orderId\":\"order000000000000000003\",\"orderType\":3,\"orderStatus\":3,"
				+ "\"messageContent\":\"商家已发货\"}");
		assertTrue(rang());
		assertEquals(1, notifications().getAllNotifications().size());
		Activity opened = tapLatest();
		assertTrue(opened instanceof OrderDetailActivity);
		assertEquals("order000000000000000003", opened.getIntent().getStringExtra("orderId"));
	}

	@Test
	public void pushBeforeTheOrderHasLoadedIsSafe() throws Exception {
		MissionTest.startMain();
		// A shop takes the mission just as its waiting screen opens, before the order is in.
		CloudServer.find("orders", "objectId", MissionTest.MISSION).put("orderStatus", 2);
		broadcast("{\"messageType\":2,\"orderId\":\"" + MissionTest.MISSION + "\",\"orderType\":2,\"orderStatus\":2}");
		Intent waiting = new Intent(RuntimeEnvironment.getApplication(), ReleaseMissionActivity.class);
		Host.launch(ReleaseMissionActivity.class, waiting.putExtra("orderId", MissionTest.MISSION));
		Host.run(100);
		Activity detail = Host.follow();
		assertEquals(MissionTest.MISSION, detail.getIntent().getStringExtra("orderId"));

		// A detail opened without an order leaves an order push to ring.
		Host.launch(OrderDetailActivity.class, null);
		push("{\"messageType\":2,\"orderId\":\"order000000000000000003\",\"orderType\":3,\"orderStatus\":3}");
		assertTrue(rang());
	}

	@Test
	public void otherMessagesNotifyTowardsTheMessageList() throws Exception {
		MissionTest.startMain();
		push("{\"messageType\":1,\"messageContent\":\"系统维护通知\"}");
		Notification notification = notifications().getAllNotifications().get(0);
		assertEquals("系统维护通知", shadowOf(notification).getContentText());
		assertEquals(2, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("action", 0));
		assertTrue(tapLatest() instanceof MessageActivity);
	}
}
