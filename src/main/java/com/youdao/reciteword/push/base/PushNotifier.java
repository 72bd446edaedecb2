/*
 * Base class for push notifications. A subclass passes a target Intent, a request code, a title,
 * text and an id to showNotification. That method wraps the Intent in a back stack headed by
 * MainActivity, makes sure the channel exists on Android 8.0 and later, builds the notification
 * with icon, brand color and vibration, and posts it. The NotificationManager is fetched once from
 * the application context and cached.
 */
package com.youdao.reciteword.push.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.home.ui.MainActivity;

import java.util.Random;

/**
 * PushNotifier
 * 通知栏:
 * 1. Define a Notification.Builder to build notification
 * 2. Assign a notification's action by PendingIntent
 * 3. Pass the Notification object to the system
 */

public abstract class PushNotifier {

    private NotificationManager notificationManager;

    /**
     * Drawn once per instance, at construction, as a non-negative value below Integer.MAX_VALUE,
     * and readable by subclasses.
     */
    protected final int randomCode = new Random().nextInt(Integer.MAX_VALUE);

    public PushNotifier() {
    }

    protected void showNotification(Context context, Intent intent, int requestCode, String title, String content, int
            id) {
        // MainActivity is pushed under the target, so pressing back from the opened screen lands
        // on the main screen. FLAG_UPDATE_CURRENT reuses a pending intent with the same
        // requestCode and swaps in the new extras, so separate tap targets need different request
        // codes.
        final TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addNextIntent(new Intent(context, MainActivity.class));
        taskStackBuilder.addNextIntent(intent);
        final PendingIntent pIntent = taskStackBuilder.getPendingIntent(requestCode, PendingIntent
                .FLAG_UPDATE_CURRENT);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = WordApplication.getInstance().getString(R.string.channel_name);
            String description = WordApplication.getInstance().getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("push_notify_channel", name,
                    importance);
            mChannel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            getNotificationManager().createNotificationChannel(mChannel);
        }
        // The channel id here must equal the id of the channel created above, or Android 8.0 and
        // later will not show the notification.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,
                "push_notify_channel");
        int icon = 2131230965;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.ic_logo_phone;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), 2131230965);
        int colorRes = context.getResources().getColor(R.color.brand_color);

        notificationBuilder.setContentIntent(pIntent).setContentTitle(title).setContentText(content)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setColor(colorRes)
                .setSmallIcon(icon)
                .setLargeIcon(bitmap);

        // Posting again with the same id replaces the earlier notification; autoCancel removes it
        // once tapped.
        getNotificationManager().notify(id, notificationBuilder.build());
    }

    /**
     * Synchronized so two racing first calls still store a single manager.
     */
    private synchronized NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) WordApplication.getInstance().getSystemService(Context
                    .NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}
