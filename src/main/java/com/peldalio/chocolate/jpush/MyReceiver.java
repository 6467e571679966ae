/*
 * Handles push broadcasts from the JPush SDK by branching on the intent action. Registration,
 * custom-message and rich-push callbacks are only logged. For received and opened notifications,
 * the JSON extra is parsed for its "type" field. A received daily-post notification replaces the
 * earlier tracked one and announces itself with a "MyReduceDayReceiveTag" broadcast. An opened
 * notification records a reply id with CustomApp and, for daily posts, opens
 * ReduceEveryDayDetailActivity. The type and id fields are written while parsing and read later in
 * the same onReceive call.
 */
package com.peldalio.chocolate.jpush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.activity.ReduceEveryDayDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private String id;
	private String replyNotificationId;
	private String dailyid;
	private String dailyNotificationId;
	/**
	 * Starts empty so the later type.equals checks do not fail when no extra was parsed; it is set
	 * only from a notification's JSON extra.
	 */
	String  type = "";
	public static final String LISTPOSTLYID_KEY = "listPostlyId_key";
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver]接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver]接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if(extra!=null&&extra.length()>0){
				try {
					 JSONObject jsonObject = new JSONObject(extra);
					 type = jsonObject.getString("type");
					if(type.equals("message_post_daily")){
						 // The stored id of the previous daily-post notification is cancelled
						 // before the incoming id replaces it, so only the newest one stays
						 // tracked: a stored id of 12 is cancelled, then overwritten with the new
						 // notification's id.
						 if(CustomApp.app.pr.getInt(LISTPOSTLYID_KEY)>0){
							 NotificationManager notificationManager=(NotificationManager)
								 context.getSystemService(Context.NOTIFICATION_SERVICE);
							 notificationManager.cancel(CustomApp.app.pr.getInt(LISTPOSTLYID_KEY));
							 CustomApp.app.pr.saveInt(LISTPOSTLYID_KEY, 0);
						 }
						 CustomApp.app.pr.saveInt(LISTPOSTLYID_KEY, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
						 Intent intentRedTag = new Intent("MyReduceDayReceiveTag");
						 context.sendBroadcast(intentRedTag);
					}
					} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");	
			JPushInterface.reportNotificationOpened(context,bundle.getString(JPushInterface.EXTRA_MSG_ID));
			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if(extra!=null&&extra.length()>0){
				try {
					 JSONObject jsonObject = new JSONObject(extra);
					 type = jsonObject.getString("type");
					 if(type.equals("message_new_reply")){
						   id = jsonObject.getString("id");
						   replyNotificationId = jsonObject.getString("notificationId");
					 }else if(type.equals("message_post_daily")){
						 dailyid = jsonObject.getString("id");
					 }
					} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID:  " + notificationId);
			CustomApp.app.getNewLeaveMessageIds();
			try {
				// id is set only by message_new_reply extras, so for other types it is null or
				// still holds a value from an earlier call on this instance. A null or non-numeric
				// id makes parseInt throw, and the empty catch then skips adding it.
				int itemId =Integer.parseInt(id);
				CustomApp.app.addNewLeaveMessageId(itemId);
			} catch (Exception e) {
			}
			
			if(type.equals("message_post_daily")){
				Intent intents = new Intent();
				// Started from the receiver's context, an activity needs FLAG_ACTIVITY_NEW_TASK.
				// When an activity is current, it starts the screen instead, and CLEAR_TOP clears
				// whatever sits above an existing ReduceEveryDayDetailActivity in the task.
				if(CustomApp.app.current == null){
					intents.setClass(context, ReduceEveryDayDetailActivity.class);
					intents.putExtras(bundle);
					intents.putExtra("jpush", "jpush");
					intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intents.putExtra("id", dailyid);
					context.startActivity(intents);
				}else{
					intents.setClass(CustomApp.app.current, ReduceEveryDayDetailActivity.class);
					intents.putExtras(bundle);
					intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intents.putExtra("id", dailyid);
					CustomApp.app.current.startActivity(intents);
				}
			}
			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The notification id is stored as an int, so it is read with getInt; every other key is
		// read with getString, which yields null for non-string values.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
		return sb.toString();
	}

	/* Notification的id用sharedpreference以"@"分隔的ID串存储, 从中删除指定的ID*/
	public void deleteNotificationId(String target,Context context){
		SharedPreferences settings = context.getSharedPreferences("Notification", Context.MODE_PRIVATE);	
		StringBuffer buffer = new StringBuffer();
		// Ids are kept as one string with a trailing '@', e.g. "3@7@9@". With target "7", split
		// gives 3, 7 and 9, because the trailing empty piece is dropped, and "3@9@" is written
		// back. An empty or missing entry writes back the empty string.
		if(!settings.getString("notf", "").equals("")){
			String ids[]= settings.getString("notf", "").split("@");
			if(ids.length>0){
				for(int j=0;j<ids.length;j++){
					if(!target.equals(ids[j])){
					  buffer.append(ids[j]);
					  buffer.append("@");
					}
				}
			}
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("notf", buffer.toString());
		editor.commit();
	}
}
