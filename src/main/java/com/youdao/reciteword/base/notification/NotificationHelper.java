/*
 * Lazily created singleton that owns the reminder notification. On Android O and later its
 * constructor registers the reminder channel once. showReminderNotification then builds a
 * notification on that same channel id and posts it, and tapping it opens MainActivity in a fresh
 * task. The NotificationManager is fetched from the application context on first use and cached.
 */
package com.youdao.reciteword.base.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.home.ui.MainActivity;

public class NotificationHelper {
    /**
     * volatile so the double-checked lock in getInstance never publishes a half-built instance to
     * another thread.
     */
    private static volatile NotificationHelper instance;

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    private NotificationManager notificationManager;

    private NotificationHelper() {
        // Channels exist only from API 26. The channel id here must match the one passed to the
        // builder in showReminderNotification, or the notification is not shown on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String reminderNotifyStr = WordApplication.getInstance().getString(R.string.reminder_tip);
            String reminderDescStr = WordApplication.getInstance().getString(R.string.description);

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel reminderChannel = new NotificationChannel("remind_notify_channel",
                    reminderNotifyStr, importance);
            reminderChannel.setDescription(reminderDescStr);

            getNotificationManager().createNotificationChannel(reminderChannel);
        }
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) WordApplication.getInstance()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public void showReminderNotification(Context context) {
        Intent notifyIntent = new Intent(context, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK clears any existing task of the app before
        // MainActivity starts.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls, replacing
        // its intent extras instead of creating another.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, notifyIntent, flag);

        int iconId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                R.drawable.logo_transparent : R.drawable.icon_small;


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "remind_notify_channel");
        // Before O there are no channels, so importance is set per notification through priority.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mBuilder.setPriority(android.app.Notification.PRIORITY_DEFAULT);
        }

        String tickerText = "英语天天练";
        String title = "英语天天练";
        String content = "学英语就靠每天坚持，防止拖延症，现在就打开英语天天练学习吧！";

        mBuilder.setTicker(tickerText)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(contentIntent)
                .setSmallIcon(iconId)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setOngoing(false);

        Notification notification = mBuilder.build();
        // A fixed id, so posting again replaces the earlier reminder instead of adding a second
        // one.
        getNotificationManager().notify(78792, notification);


    }
}
