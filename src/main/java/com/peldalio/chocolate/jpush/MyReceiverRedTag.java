/*
 * Forwards every broadcast it gets to HomeActivity.handlerTag as a message with what = 1, and
 * drops it when that handler is null.
 */
package com.peldalio.chocolate.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.peldalio.chocolate.activity.HomeActivity;

public class MyReceiverRedTag extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
	     Message msg = new Message();
	     msg.what = 1;
	     if(HomeActivity.handlerTag != null){
	    	 HomeActivity.handlerTag.sendMessage(msg);
	     }
	}
}
