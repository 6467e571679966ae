package com.peldalio.chocolate.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.LibSharedPreferences.Preferences;
import com.peldalio.chocolate.R;

public class MyNotification
{
    public static void displayNotificationMessage(Context context, Class clazz, String message)
    {
        // 创建新的Intent，作为点击Notification留言条时， 会运行的Activity
        NotificationManager notificationManager = null;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, clazz);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(clazz);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context.getApplicationContext());
        mBuilder.setContentTitle(context.getResources().getString(R.string.ok))
                .setContentText(message).setSmallIcon(R.drawable.icon)
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND)
                .setTicker(message)
                .setContentIntent(resultPendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                .build();
        Preferences p = new Preferences(context);
        int count = p.getInt("notification");
        notificationManager.notify(count, mBuilder.build());
        if (count <= 10000)
        {
            count += 1;
        }
        else
        {
            count = 1;
        }
        p.saveInt("notification", count);
    }
}
