// Stand-in for the JPush push SDK's JPushInterface: it keeps the alias and tags it is given and sends nothing.
// The action and extra names are plain strings a test can put into an Intent for jpush.MyReceiver.
package cn.jpush.android.api;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

	private static String alias;
	private static Set<String> tags;
	private static String lastOpenedMsgId;

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Both calls do nothing here, unlike the real SDK, where init starts the push service and its
	 * registration.
	 */
	public static void init(Context context) {
	}

	// A null alias or null tags leave the kept value as it is; "" and an empty set clear it.
	public static synchronized void setAliasAndTags(Context context, String newAlias, Set<String> newTags) {
		if (newAlias != null) {
			alias = newAlias;
		}
		if (newTags != null) {
			tags = new HashSet<String>(newTags);
		}
	}

	public static void reportNotificationOpened(Context context, String msgId) {
		lastOpenedMsgId = msgId;
	}

	// Getters for tests.
	public static synchronized String getAlias() {
		return alias;
	}

	public static synchronized Set<String> getTags() {
		return tags == null ? null : new HashSet<String>(tags);
	}

	public static String getLastOpenedMsgId() {
		return lastOpenedMsgId;
	}
}
