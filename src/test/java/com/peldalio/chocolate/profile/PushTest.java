/*
 * Checks how the app handles push. Login sets the account's push alias and tags. Daily-article
 * notifications replace the previous one in the tray and broadcast the red-tag action. Opened
 * notifications start the article screen or Home, and every other kind of push starts nothing. The
 * helpers send the same intents the push SDK broadcasts, so the app's own receiver is the thing
 * being tested.
 */
package com.peldalio.chocolate.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.LoginActivity;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.HomeActivity;
import com.peldalio.chocolate.activity.IndexActivity;
import com.peldalio.chocolate.activity.ReduceEveryDayDetailActivity;
import com.peldalio.chocolate.jpush.MyReceiver;

public class PushTest extends ProfileRun {
	/**
	 * The action the app registers a receiver for; redTags() counts broadcasts sent with it.
	 */
	private static final String RED_TAG = "MyReduceDayReceiveTag";

	/** What the push SDK broadcasts to the app. */
	private static void push(String action, String extra, int notificationId, String msgId) {
		// The category is the app's package, the category its push receivers filter on.
		Intent intent = new Intent(action).addCategory("com.peldalio.chocolate");
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId);
		intent.putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle(0);
	}

	/** The SDK puts a notification into the tray, then tells the app. */
	private static void received(NotificationManager tray, int id, String extra) {
		Notification n = new Notification.Builder(RuntimeEnvironment.getApplication()).setContentTitle("每日减压")
				.setSmallIcon(R.drawable.icon).build();
		tray.notify(id, n);
		// The message id is derived from the notification id: 101 gives "m101".
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extra, id, "m" + id);
	}

	private static int redTags() {
		int n = 0;
		// Counts every red-tag broadcast sent since the test began; the count is cumulative, which
		// is why the test expects 1 and then 2.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			n += RED_TAG.equals(sent.getAction()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void loginSetsTheAccountsAliasAndTags() {
		String username = "prof" + System.nanoTime() % 1000000 + "p";
		server.createAccount(username, "pass123", null, null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.editText_username, username);
		type(login, R.id.editText_password, "pass123");
		click(login, R.id.button_login);
		follow(IndexActivity.class);
		// The alias is the username with "user_" in front; the tags are a fixed pair for every
		// account.
		assertEquals("user_" + username, JPushInterface.getAlias());
		assertEquals(new HashSet<String>(Arrays.asList("tenant_chocolate", "fullfunction")), JPushInterface.getTags());
	}

	@Test
	public void aDailyArticleNotificationReplacesThePreviousOneAndRaisesTheRedTag() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager tray = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Precondition: a receiver exists for the red-tag action, so counting its broadcasts means
		// something.
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(RED_TAG)));

		received(tray, 101, "{\"type\":\"message_post_daily\",\"id\":\"5\"}");
		assertNotNull(shadowOf(tray).getNotification(101));
		// The id of the latest daily notification is saved, so the next one can remove it from the
		// tray: after 102 arrives, 101 is gone and 102 is saved.
		assertEquals(101, CustomApp.app.pr.getInt(MyReceiver.LISTPOSTLYID_KEY));
		assertEquals(1, redTags());

		received(tray, 102, "{\"type\":\"message_post_daily\",\"id\":\"6\"}");
		assertNull(shadowOf(tray).getNotification(101));
		assertNotNull(shadowOf(tray).getNotification(102));
		assertEquals(102, CustomApp.app.pr.getInt(MyReceiver.LISTPOSTLYID_KEY));
		assertEquals(2, redTags());

		// A reply notification stays beside it and raises no tag.
		received(tray, 103, "{\"type\":\"message_new_reply\",\"id\":\"42\",\"notificationId\":\"7\"}");
		assertNotNull(shadowOf(tray).getNotification(102));
		assertNotNull(shadowOf(tray).getNotification(103));
		assertEquals(102, CustomApp.app.pr.getInt(MyReceiver.LISTPOSTLYID_KEY));
		assertEquals(2, redTags());
	}

	@Test
	public void openedNotificationsAreToldApart() {
		signedIn(null, null);
		Application app = RuntimeEnvironment.getApplication();

		// The SDK's last opened message id must follow the intent's "m101".
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"message_post_daily\",\"id\":\"5\"}", 101, "m101");
		assertEquals("m101", JPushInterface.getLastOpenedMsgId());
		Intent open = nextStarted();
		assertEquals(ReduceEveryDayDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("5", open.getStringExtra("id"));
		assertEquals("jpush", open.getStringExtra("jpush"));
		// NEW_TASK is set because the article is started from a broadcast, outside any activity.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		ActivityController<ReduceEveryDayDetailActivity> first = Robolectric.buildActivity(ReduceEveryDayDetailActivity.class, open).setup();
		ReduceEveryDayDetailActivity detail = first.get();
		// The title is loaded from the server for article id "5", so the test polls for it.
		waitUntil(() -> "走路也是一种冥想".equals(text(detail, R.id.reduce_title)));

		// With an article open, the next one replaces it in the same task.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"message_post_daily\",\"id\":\"3\"}", 102, "m102");
		// This start is read from the open detail activity, not from the application: with an
		// article showing, the next one is started from that screen, without the "jpush" marker
		// and with CLEAR_TOP.
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ReduceEveryDayDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("id"));
		assertNull(next.getStringExtra("jpush"));
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// That one read and closed before the first one is closed.
		ActivityController<ReduceEveryDayDetailActivity> second = Robolectric.buildActivity(ReduceEveryDayDetailActivity.class, next).setup();
		waitUntil(() -> text(second.get(), R.id.reduce_title).length() > 0);
		// The second article is destroyed before the first, so the first is the open article again
		// when back is pressed.
		second.pause().stop().destroy();

		// Back from an article the push opened goes Home.
		click(detail, R.id.left_btn_layout);
		Intent home = nextStarted();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("jpush", home.getStringExtra("jpush"));
		assertTrue(detail.isFinishing());
		first.pause().stop().destroy();

		// A reply is kept as a new message; no screen opens, as for the other kinds of push.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"message_new_reply\",\"id\":\"42\",\"notificationId\":\"7\"}", 103, "m103");
		// Reply id 42 must be recorded as a new leave message by the time the push is handled.
		assertTrue(CustomApp.app.hasNewLeaveMessageById(42));
		push(JPushInterface.ACTION_REGISTRATION_ID, null, 0, null);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, null, 0, null);
		push(JPushInterface.ACTION_RICHPUSH_CALLBACK, "{}", 0, null);
		// None of the pushes in this block starts an activity.
		assertNull(shadowOf(app).getNextStartedActivity());
		// The check covers the whole test, so opening daily articles never sent the red tag
		// either; only receiving one does.
		assertFalse(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> RED_TAG.equals(i.getAction())));
	}
}
